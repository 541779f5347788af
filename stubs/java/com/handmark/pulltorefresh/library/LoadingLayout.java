// Stand-in for the handmark PullToRefresh library (not served by any registry): the header or footer
// shown while pulling and refreshing: a state label and a "last updated" line.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Labels start as fixed strings and only text shows, with no image or progress indicator, unlike
 * the PullToRefresh library, whose loading layouts take labels from resources and draw an icon.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在加载...";
    private boolean refreshing;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setVisibility(View.GONE);
        addView(label);
        addView(subLabel);
        setVisibility(View.GONE);
    }

    void pulling(boolean readyToRelease) {
        refreshing = false;
        label.setText(readyToRelease ? releaseLabel : pullLabel);
        setVisibility(View.VISIBLE);
    }

    void refreshing() {
        refreshing = true;
        label.setText(refreshingLabel);
        setVisibility(View.VISIBLE);
    }

    void reset() {
        refreshing = false;
        setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
        if (refreshing) label.setText(text);
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }
}
