/*
 * Builds this player's controls in code, on top of the base player, and redraws them from
 * currentState, currentScreen and havePriv. The start button hands clicks to the base
 * onStartClick. The fullscreen button enters or leaves fullscreen. The four-argument setUp stores
 * the purchase flag and title, then passes url and screen to the base setUp. That base setUp ends
 * in setState, so onStateChanged repaints every control for the new state.
 */
package com.fenvoza.healthcommunication.module.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;

/**
 * The player with its controls: cover (thumbImageView), title, start/pause button, state text and
 * a fullscreen button. A trial ("0" = not bought) tells at its end that the rest needs buying.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    public ImageView thumbImageView;
    public TextView titleTextView;
    public ImageView startButton;
    public TextView stateTextView;
    public ImageView fullscreenButton;
    /**
     * Read only when the video reaches AUTO_COMPLETE; until the four-argument setUp runs it is
     * null, which shows the plain completion text.
     */
    private String havePriv;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must finish before any setState, because onStateChanged dereferences every view it
        // creates.
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        // Ten dp converted to pixels, e.g. 20 px at density 2.0, reused as padding for the title
        // and the fullscreen button.
        int pad = dp(10);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added first, so FrameLayout draws the title, button and text over it.
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        stateTextView = new TextView(context);
        stateTextView.setTextColor(Color.WHITE);
        LayoutParams stateParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With centre gravity a top margin moves the child down, so the state text sits 64dp below
        // the centre, under the 48dp start button whose lower edge is 24dp below it.
        stateParams.topMargin = dp(64);
        addView(stateTextView, stateParams);

        fullscreenButton = new ImageView(context);
        fullscreenButton.setPadding(pad, pad, pad, pad);
        addView(fullscreenButton, new LayoutParams(dp(44), dp(44), Gravity.BOTTOM | Gravity.RIGHT));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen a click always leaves. Otherwise it enters only while playing or
                // paused, so in NORMAL, PREPARING, AUTO_COMPLETE or ERROR it does nothing.
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    quitFullscreen();
                } else if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                    startWindowFullscreen();
                }
            }
        });
        // First paint for the NORMAL state: cover shown, play image, empty state text,
        // enter-fullscreen image.
        onStateChanged();
    }

    /**
     * havePriv "0" means the url is the trial part of a resource not bought yet.
     */
    public void setUp(String havePriv, String url, int screen, String title) {
        // Set before the base setUp, because its setState redraw reads havePriv. If the same url
        // is set up again, the base returns without redrawing, so a new havePriv only shows at the
        // next state change.
        this.havePriv = havePriv;
        titleTextView.setText(title);
        setUp(url, screen);
    }

    @Override
    protected void onStateChanged() {
        boolean showing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        // The cover stays over the video in the preparing, complete and error states.
        thumbImageView.setVisibility(showing ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space while preparing.
        startButton.setVisibility(currentState == CURRENT_STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING ? R.drawable.jz_pause_pressed : R.drawable.jz_play_pressed);
        switch (currentState) {
            case CURRENT_STATE_PREPARING:
                stateTextView.setText("加载中...");
                break;
            case CURRENT_STATE_ERROR:
                stateTextView.setText("视频加载失败，点击重试");
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                // The constant-first equals also covers a null havePriv, which falls to the plain
                // completion message.
                stateTextView.setText("0".equals(havePriv) ? "试看结束，购买后观看完整内容" : "播放完毕");
                break;
            default:
                stateTextView.setText("");
                break;
        }
        fullscreenButton.setImageResource(currentScreen == SCREEN_WINDOW_FULLSCREEN ? R.drawable.video_nofull : R.drawable.video_full);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0,
        // truncated to 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
