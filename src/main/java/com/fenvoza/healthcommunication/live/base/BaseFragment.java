package com.fenvoza.healthcommunication.live.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the live room fragments: view lookups in the fragment's own view.
 */
public class BaseFragment extends Fragment {

    protected View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
