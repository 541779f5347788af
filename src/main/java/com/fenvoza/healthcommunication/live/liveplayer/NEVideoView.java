package com.fenvoza.healthcommunication.live.liveplayer;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.VideoView;

/**
 * The live room's video surface, played through the Vitamio player.
 */
public class NEVideoView extends VideoView {

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
