// Stand-in for the Vitamio player SDK's media controller (not served by any registry): a FrameLayout
// with play/pause, download and collect buttons that drive the VideoView it is bound to and tell the
// app's onPauseListener and PlayControl.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MediaController extends android.widget.FrameLayout {

    public interface PlayControl {
        void downLoad();

        void collect();
    }

    public interface onPauseListener {
        void onPause();

        void onPlay();
    }

    private VideoView player;
    private PlayControl playControl;
    private onPauseListener pauseListener;
    private final ImageButton pauseButton;

    public MediaController(Context context, VideoView videoView) {
        super(context);
        this.player = videoView;
        // The bar holds only these three buttons and stays visible. The SDK's controller also has
        // a seek bar and time labels, and it hides itself after a timeout.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new ImageButton(context);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        bar.addView(pauseButton);
        Button download = new Button(context);
        download.setText("下载");
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playControl != null) playControl.downLoad();
            }
        });
        bar.addView(download);
        Button collect = new Button(context);
        collect.setText("收藏");
        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playControl != null) playControl.collect();
            }
        });
        bar.addView(collect);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updatePausePlay();
    }

    public void setMediaPlayer(VideoView videoView) {
        this.player = videoView;
        updatePausePlay();
    }

    public void setmPlayControl(PlayControl playControl) {
        this.playControl = playControl;
    }

    public void setOnPauseListener(onPauseListener listener) {
        this.pauseListener = listener;
    }

    private void doPauseResume() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
            if (pauseListener != null) pauseListener.onPause();
        } else {
            player.start();
            if (pauseListener != null) pauseListener.onPlay();
        }
        updatePausePlay();
    }

    void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
