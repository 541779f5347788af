package com.fenvoza.healthcommunication.live.liveplayer;

/**
 * Contract between the live player controller and the screen showing it.
 */
public interface PlayerContract {

    interface PlayerUi {
        /** Playback reached the end; true when the ui handled it. */
        boolean onCompletion();

        /** Playback failed; true when the ui handled it. */
        boolean onError(String errorInfo);

        void onBufferingUpdate();

        void onSeekComplete();

        void setFileName(String name);

        void showLoading(boolean isShow);

        /** Shown for a stream without video (audio only). */
        void showAudioAnimate(boolean isShow);
    }
}
