package com.fenvoza.healthcommunication.module.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * Video player view playing through the Vitamio MediaPlayer. Only one player holds the media at a
 * time; it can be moved into the window's content to play fullscreen. Subclasses draw the state.
 */
public abstract class JZVideoPlayer extends FrameLayout {
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    /** Orientations asked for when entering and leaving fullscreen. */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /** The player that holds the media now, or null. */
    private static JZVideoPlayer currentPlayer;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public String url;
    protected MediaPlayer mediaPlayer;

    // Where the view sat before it went fullscreen.
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a new source; a video this view was playing from another source is stopped.
     */
    protected void setUp(String url, int screen) {
        // The same source again (the detail reloaded) keeps the playback as it is.
        if (currentPlayer == this && url != null && url.equals(this.url)) {
            return;
        }
        if (currentPlayer == this) {
            release();
        }
        this.url = url;
        this.currentScreen = screen;
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * What the start button does: start, pause or resume.
     */
    protected void onStartClick() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                mediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
        }
    }

    /**
     * Pauses the video when it plays (the screen left, or the video tab was left). A paused or
     * stopped video stays as it is; the start button resumes it.
     */
    public void setVideoPlayOrPause() {
        if (currentState == CURRENT_STATE_PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    protected void startVideo() {
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        mediaPlayer = new MediaPlayer(getContext());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(CURRENT_STATE_PLAYING);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(CURRENT_STATE_AUTO_COMPLETE);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    setState(CURRENT_STATE_ERROR);
                }
                return true;
            }
        });
        mediaPlayer.setDataSource(getContext(), Uri.parse(url == null ? "" : url));
        setState(CURRENT_STATE_PREPARING);
        mediaPlayer.prepareAsync();
        mediaPlayer.start();
    }

    /**
     * Stops and drops the media, leaves fullscreen and shows the start state again.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        }
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    /**
     * Back leaves fullscreen first: true when it did, so the screen stays open.
     */
    public static boolean backPress() {
        if (currentPlayer != null && currentPlayer.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            currentPlayer.quitFullscreen();
            return true;
        }
        return false;
    }

    protected void startWindowFullscreen() {
        Activity activity = getActivity();
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(FULLSCREEN_ORIENTATION);
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        onStateChanged();
    }

    protected void quitFullscreen() {
        Activity activity = getActivity();
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN || activity == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(NORMAL_ORIENTATION);
        currentScreen = SCREEN_WINDOW_NORMAL;
        onStateChanged();
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    protected void setState(int state) {
        currentState = state;
        onStateChanged();
    }

    /**
     * Redraws the controls for currentState and currentScreen.
     */
    protected abstract void onStateChanged();

    /**
     * Turns a playing video fullscreen when the phone is held sideways. Register it for the
     * accelerometer.
     */
    public static class JZAutoFullscreenListener implements SensorEventListener {
        private long lastAutoFullscreenTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // Sideways: gravity mostly along the x axis.
            if (Math.abs(x) > 7 && Math.abs(x) > Math.abs(y)) {
                long now = SystemClock.uptimeMillis();
                if (now - lastAutoFullscreenTime < 2000) {
                    return;
                }
                JZVideoPlayer player = currentPlayer;
                if (player != null && player.currentState == CURRENT_STATE_PLAYING
                        && player.currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                    lastAutoFullscreenTime = now;
                    player.startWindowFullscreen();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
