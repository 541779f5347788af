/*
 * Keeps a frame-by-frame background animation in step with the view's visibility. Showing the view
 * starts the AnimationDrawable background on a later message-loop pass, and hiding or removing it
 * stops the animation. The visibility is then passed to ImageView only when it actually changes.
 */
package com.fenvoza.healthcommunication.live.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AudioAnimateView extends ImageView {

    public AudioAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioAnimateView(Context context) {
        super(context);
    }

    AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();

    @Override
    public void setVisibility(int visibility) {
        // The background is read fresh on each call and is treated as null when it is not an
        // AnimationDrawable, so any other background is left untouched.
        final AnimationDrawable animationDrawable = getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable) getBackground() : null;
        switch (visibility){
            case View.VISIBLE:
                // The start is posted rather than run inline, so it happens after this call
                // returns; isRunning guards against restarting an animation that is already
                // playing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null && !animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                    }
                });
                break;
            case View.INVISIBLE:
            case View.GONE:
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                break ;
        }
        // Skips the superclass call when the visibility is unchanged, while still letting the
        // start/stop logic above run.
        if(getVisibility() != visibility){
            super.setVisibility(visibility);
        }
    }
}
