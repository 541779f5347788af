/*
 * A FrameLayout that reports its own visibility changes to one listener, calling onShown or
 * onHidden only when setVisibility actually changes the value.
 */
package com.fenvoza.healthcommunication.live.liveplayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Layer of player controls over the video; tells its listener when it is shown or hidden.
 */
public class NEVideoControlLayout extends FrameLayout {

    public interface ChangeVisibleListener {
        void onShown();

        void onHidden();
    }

    private ChangeVisibleListener changeVisibleListener;

    public NEVideoControlLayout(Context context) {
        super(context);
    }

    public void setChangeVisibleListener(ChangeVisibleListener listener) {
        this.changeVisibleListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before the super call, which would already report the new value. INVISIBLE and GONE
        // both count as hidden, so going from INVISIBLE to GONE fires onHidden again.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && changeVisibleListener != null) {
            if (visibility == VISIBLE) {
                changeVisibleListener.onShown();
            } else {
                changeVisibleListener.onHidden();
            }
        }
    }
}
