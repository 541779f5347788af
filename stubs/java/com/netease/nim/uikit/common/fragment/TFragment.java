// Stand-in for the NetEase NIM uikit (not served by any registry): base of its fragments.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TFragment extends Fragment {
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
