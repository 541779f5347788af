// Stand-in for the Vitamio player SDK (not served by any registry): a plain player that decodes
// nothing. It keeps the source it was given and the playback state (playing, paused, position, speed),
// reports prepared, buffering (for network sources) and completion to its listeners on the main
// thread, and knows a duration only where the platform's metadata retriever gives one for a local
// source (for a stream it stays 0, unknown, and playback runs until paused).
package io.vov.vitamio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekListener;

    private Uri uri;
    private boolean prepared;
    private boolean preparing;
    private boolean playing;
    private boolean startWhenPrepared;
    private long position;
    private long startedAt;
    private long duration;
    private float speed = 1.0f;
    // Bumped on every new source or release, so that callbacks posted for an old source are dropped.
    private int generation;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (completionListener != null) completionListener.onCompletion(MediaPlayer.this);
        }
    };

    public MediaPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(Context context, Uri uri) {
        release();
        this.uri = uri;
        position = 0;
        duration = 0;
    }

    /** Prepares the current source unless it is prepared or being prepared already. */
    public void prepareAsync() {
        if (prepared || preparing) return;
        preparing = true;
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) return;
                preparing = false;
                if (uri == null || uri.toString().length() == 0) {
                    boolean handled = errorListener != null && errorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    if (!handled && completionListener != null) completionListener.onCompletion(MediaPlayer.this);
                    return;
                }
                duration = readLocalDuration();
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared(MediaPlayer.this);
                if (gen != generation) return;
                if (startWhenPrepared) start();
                if (!isLocal()) {
                    info(MEDIA_INFO_BUFFERING_START);
                    // The buffer is reported full at once, as a single 100 percent update between
                    // the start and end notices, while the SDK reports buffering progress as a
                    // network stream actually loads.
                    if (bufferingListener != null) bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
                    info(MEDIA_INFO_BUFFERING_END);
                }
            }
        });
    }

    private void info(int what) {
        if (infoListener != null) infoListener.onInfo(this, what, 0);
    }

    private boolean isLocal() {
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }

    private long readLocalDuration() {
        if (!isLocal()) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null) {
                retriever.setDataSource(uri.toString());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        startWhenPrepared = false;
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        position = target;
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && seekListener != null) seekListener.onSeekComplete(MediaPlayer.this);
            }
        });
    }

    public long getCurrentPosition() {
        if (!playing) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public void setPlaybackSpeed(float speed) {
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            // The end of playback here is only a timer over the time left at the current speed.
            // For example, duration 10000, position 4000 and speed 2.0 give 3000 ms. With no known
            // duration, no timer is set.
            handler.postDelayed(completion, (long) ((duration - position) / speed));
        }
    }

    /** Stops playback and drops the prepared state; the source is kept for a later prepare. */
    public void release() {
        // Unlike the SDK's release, which frees the player for good, this one leaves the object
        // reusable, so a later setDataSource or prepareAsync works again.
        generation++;
        handler.removeCallbacks(completion);
        if (playing) position = getCurrentPosition();
        playing = false;
        prepared = false;
        preparing = false;
        startWhenPrepared = false;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }
}
