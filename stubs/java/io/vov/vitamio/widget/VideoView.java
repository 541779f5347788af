// Stand-in for the Vitamio player SDK's video view (not served by any registry): a real SurfaceView,
// inflatable from XML, that plays through the plain io.vov.vitamio.MediaPlayer stand-in (it draws no
// frames). getVideoURI() is a plain getter for the source it was last given.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private final MediaPlayer player;
    private Uri uri;
    private MediaController mediaController;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new MediaPlayer(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        player.setDataSource(getContext(), uri);
        player.prepareAsync();
        requestLayout();
        invalidate();
    }

    public Uri getVideoURI() {
        return uri;
    }

    public void start() {
        player.start();
        if (mediaController != null) mediaController.updatePausePlay();
    }

    public void pause() {
        player.pause();
        if (mediaController != null) mediaController.updatePausePlay();
    }

    /** Prepares the last source again after the view let it go (e.g. it left the window). */
    public void resume() {
        if (uri != null) player.prepareAsync();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Layout mode (0 origin, 1 scale, 2 stretch, 3 zoom) and aspect ratio. No frames are decoded, so
     * there is no video size to fit: the view keeps the size its layout gives it.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    public void setMediaController(MediaController controller) {
        this.mediaController = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(l);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The surface is gone: playback stops, as the SDK's view does when its surface is destroyed.
        player.release();
        super.onDetachedFromWindow();
    }
}
