/*
 * Base fragment that inflates the subclass layout, binds views to it and then calls initViews.
 * findViewById searches only that inflated view. onDestroyView dismisses the reused waiting dialog
 * and releases the binding.
 */
package com.fenvoza.healthcmmunication.app.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment  {

    protected View mView;
    private Unbinder unbinder;

    ProgressDialog waitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds the returned
        // view itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this,mView);
        initViews();
        return mView;
    }


    protected View findViewById(int redId) {
        // mView is null until onCreateView runs, so calling this earlier throws
        // NullPointerException.
        return mView.findViewById(redId);
    }


    protected abstract void initViews();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissWaitingDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    public void showWaitingDialog() {
        // The default message is set once, at creation; later calls just show the same dialog
        // again.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage("请稍等...");
        }
        waitDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
