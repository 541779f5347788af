// Stand-in for the handmark PullToRefresh library (not served by any registry): a vertical
// LinearLayout holding the real scrolling view (getRefreshableView) with a loading header and footer.
// Pulling down at the top (or up at the bottom) past a threshold starts a refresh from that end and
// calls the OnRefreshListener; onRefreshComplete() hides the loading view again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int RELEASE_DISTANCE_DP = 60;

    final LoadingLayout mHeaderLayout;
    final LoadingLayout mFooterLayout;
    T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    // The end the last pull or refresh came from.
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private final int mTouchSlop;
    private final float mReleaseDistance;
    private float mInitialY;
    private Mode mPullFrom;

    private final ILoadingLayout mProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mHeaderLayout.setLastUpdatedLabel(label);
            mFooterLayout.setLastUpdatedLabel(label);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            mHeaderLayout.setPullLabel(label);
            mFooterLayout.setPullLabel(label);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            mHeaderLayout.setRefreshingLabel(label);
            mFooterLayout.setRefreshingLabel(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            mHeaderLayout.setReleaseLabel(label);
            mFooterLayout.setReleaseLabel(label);
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = RELEASE_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        // The XML attribute ptrMode (pullFromStart 1, pullFromEnd 2, both 3), declared in the app's attrs.
        int ptrMode = attrs == null ? 0 : context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        if (ptrMode != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {ptrMode});
            int mode = a.getInt(0, 1);
            a.recycle();
            mMode = mode == 3 ? Mode.BOTH : mode == 2 ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view shares this view's XML attributes; this view alone is shown or hidden.
        mRefreshableView.setVisibility(View.VISIBLE);
        addLoadingLayouts();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Header above and footer below the refreshable view; list views hold them inside instead. */
    void addLoadingLayouts() {
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void addRefreshableViewOnly() {
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Children declared inside this view in XML go into the refreshable view (e.g. a ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mProxy;
    }

    /** True when the last pull or refresh came from the top (header). */
    public final boolean isShownHeader() {
        return mCurrentMode == Mode.PULL_FROM_START;
    }

    /** True when the last pull or refresh came from the bottom (footer). */
    public final boolean isShownFooter() {
        return mCurrentMode == Mode.PULL_FROM_END;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private void startRefresh(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        loadingLayout(from).refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private LoadingLayout loadingLayout(Mode from) {
        return from == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    // The end a vertical move of dy may pull from, or null when it is no pull.
    private Mode pullDirection(float dy) {
        if (Math.abs(dy) <= mTouchSlop) return null;
        if (dy > 0 && mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1)) {
            return Mode.PULL_FROM_START;
        }
        if (dy < 0 && mMode != Mode.PULL_FROM_START && !mRefreshableView.canScrollVertically(1)) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullFrom = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullFrom == null) mPullFrom = pullDirection(ev.getY() - mInitialY);
                return mPullFrom != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) return false;
        float dy = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullFrom = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullFrom == null) mPullFrom = pullDirection(dy);
                if (mPullFrom != null) loadingLayout(mPullFrom).pulling(pulled(mPullFrom, dy) >= mReleaseDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Mode from = mPullFrom;
                mPullFrom = null;
                if (from != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(from, dy) >= mReleaseDistance) {
                        startRefresh(from);
                    } else {
                        loadingLayout(from).reset();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private static float pulled(Mode from, float dy) {
        return from == Mode.PULL_FROM_END ? -dy : dy;
    }
}
