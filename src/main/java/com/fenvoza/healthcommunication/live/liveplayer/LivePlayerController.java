/*
 * Wires an NEVideoView to a PlayerUi. initVideo must run first: it registers this object as every
 * player listener and starts playback. The player callbacks then turn preparation, buffering,
 * completion and errors into ui calls. The initialized flag gates restart, stopPlayback and the
 * activity lifecycle methods. pausedByActivity records that the screen paused a playing stream, so
 * that resume undoes only that pause.
 */
package com.fenvoza.healthcommunication.live.liveplayer;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Plays one stream in an NEVideoView and reports its state to the screen (PlayerUi). A live
 * stream is stopped while the screen is paused and played anew on resume; a recorded one is
 * paused and resumed.
 */
public class LivePlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    private final PlayerContract.PlayerUi ui;
    private final NEVideoView videoView;
    private final NEVideoControlLayout controlLayout;
    private final String url;
    private final int videoScalingMode;
    private final boolean isLive;

    /**
     * Set by initVideo and cleared by onActivityDestroy; while it is false, restart, stopPlayback,
     * onActivityResume and onActivityPause do nothing.
     */
    private boolean initialized;
    /**
     * True only after onActivityPause paused a stream that was playing, so a resume after pausing
     * an idle player starts nothing.
     */
    private boolean pausedByActivity;

    public LivePlayerController(Activity activity, PlayerContract.PlayerUi ui, NEVideoView videoView,
                                NEVideoControlLayout controlLayout, String url, int videoScalingMode,
                                boolean isLive, boolean isHardware) {
        this.ui = ui;
        this.videoView = videoView;
        this.controlLayout = controlLayout;
        this.url = url;
        this.videoScalingMode = videoScalingMode;
        this.isLive = isLive;
        // The player has a single decoder, so isHardware chooses nothing.
    }

    public void initVideo() {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnSeekCompleteListener(this);
        initialized = true;
        play();
    }

    private void play() {
        if (TextUtils.isEmpty(url)) {
            ui.onError("没有可播放的地址");
            return;
        }
        ui.setFileName(Uri.parse(url).getLastPathSegment());
        ui.showLoading(true);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Plays the stream again from its start.
     */
    public void restart() {
        if (initialized) {
            // Pausing and then setting the URI again in play reopens the source rather than
            // continuing from the paused position.
            videoView.pause();
            play();
        }
    }

    public void stopPlayback() {
        if (initialized) {
            videoView.pause();
        }
    }

    public void onActivityResume() {
        if (initialized && pausedByActivity) {
            pausedByActivity = false;
            if (isLive) {
                restart();
            } else {
                videoView.start();
            }
        }
    }

    public void onActivityPause() {
        if (initialized && videoView.isPlaying()) {
            videoView.pause();
            pausedByActivity = true;
        }
    }

    public void onActivityDestroy() {
        stopPlayback();
        // Cleared after stopping, so later resume or restart calls from a closing screen do
        // nothing.
        initialized = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ui.showLoading(false);
        videoView.setVideoLayout(videoScalingMode, 0);
        ui.showAudioAnimate(isAudioOnly());
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A source whose path names an audio file carries no picture.
     */
    private boolean isAudioOnly() {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        return path.endsWith(".mp3") || path.endsWith(".aac") || path.endsWith(".m4a") || path.endsWith(".wav");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the ui does not take over the end of playback, the loading indicator is at least
        // cleared.
        if (!ui.onCompletion()) {
            ui.showLoading(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ui.showLoading(false);
        return ui.onError("what=" + what + ", extra=" + extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            ui.showLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            ui.showLoading(false);
        }
        // Every info event is reported as handled; only buffering start and end change the ui.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        ui.onBufferingUpdate();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ui.onSeekComplete();
    }
}
