// Stand-in for the chanven cptr library (not served by any registry): a vertical layout holding the
// content view from XML (usually a RecyclerView) under an optional header. A downward pull at the top
// (when the PtrHandler allows it) or autoRefresh() starts a refresh through the PtrHandler, ended by
// refreshComplete(). With load-more enabled, a footer row is added to the content's
// RecyclerAdapterWithHF; scrolling to the end (auto mode) or tapping the footer calls the
// OnLoadMoreListener, ended by loadMoreComplete(hasMore).
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Picks the first child that is not the header as the content at inflation and shows the header
 * while a refresh is pulled or running. A downward drag at the top, when the handler allows it,
 * refreshes once released 60dp down, and refreshComplete() hides the header again. Load-more uses
 * a footer row on the content's RecyclerAdapterWithHF. No load-more starts while a refresh or
 * another load-more runs, and loadMoreComplete(false) stops further loads.
 */
public class PtrFrameLayout extends LinearLayout {
    static final int HEADER_HIDDEN = 0;
    static final int HEADER_PULL = 1;
    static final int HEADER_RELEASE = 2;
    static final int HEADER_REFRESHING = 3;

    private static final int RELEASE_DISTANCE_DP = 60;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private boolean mRefreshing;
    private boolean mDisableWhenHorizontalMove;
    private final int mTouchSlop;
    private final float mReleaseDistance;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mAutoLoadMore;
    private boolean mLoadingMore;
    private TextView mFooter;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = RELEASE_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the header's state; the classic layout writes it as text. */
    void onHeaderState(int state) {
        if (mHeaderView != null) mHeaderView.setVisibility(state == HEADER_HIDDEN ? GONE : VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
                break;
            }
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Starts a refresh as a pull would; atOnce only chose the header animation in the library. */
    public void autoRefresh(boolean atOnce) {
        startRefresh();
    }

    private void startRefresh() {
        if (mRefreshing) return;
        mRefreshing = true;
        onHeaderState(HEADER_REFRESHING);
        if (mPtrHandler != null) mPtrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        mRefreshing = false;
        onHeaderState(HEADER_HIDDEN);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMore = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        RecyclerAdapterWithHF adapter = contentAdapter();
        if (enable) {
            if (mFooter == null && adapter != null) {
                mFooter = new TextView(getContext());
                mFooter.setGravity(Gravity.CENTER);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                mFooter.setPadding(0, pad, 0, pad);
                mFooter.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                mFooter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoadMore();
                    }
                });
                adapter.addFooter(mFooter);
            }
            updateFooter();
        } else if (mFooter != null) {
            if (adapter != null) adapter.removeFooter(mFooter);
            mFooter = null;
        }
    }

    /** Ends a load-more; without more pages the footer says so and no further load starts. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mLoadMoreEnable = hasMore;
        updateFooter();
    }

    private void startLoadMore() {
        if (!mLoadMoreEnable || mLoadingMore || mRefreshing || mOnLoadMoreListener == null) return;
        mLoadingMore = true;
        updateFooter();
        mOnLoadMoreListener.loadMore();
    }

    private void updateFooter() {
        if (mFooter == null) return;
        if (mLoadingMore) {
            mFooter.setText("加载中...");
        } else if (mLoadMoreEnable) {
            mFooter.setText("点击加载更多");
        } else {
            mFooter.setText("没有更多了");
        }
    }

    private RecyclerAdapterWithHF contentAdapter() {
        if (mContent instanceof RecyclerView && ((RecyclerView) mContent).getAdapter() instanceof RecyclerAdapterWithHF) {
            return (RecyclerAdapterWithHF) ((RecyclerView) mContent).getAdapter();
        }
        return null;
    }

    private boolean canPull() {
        return !mRefreshing && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) return false;
                if (dy > mTouchSlop && canPull()) mPulling = true;
                return mPulling;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && dy > mTouchSlop && canPull()) mPulling = true;
                // Only the header's visibility and text change here, unlike the library, which
                // moves header and content with the finger. Here the content stays put, and a
                // release at least a fixed 60dp below the touch-down point refreshes.
                if (mPulling) onHeaderState(dy >= mReleaseDistance ? HEADER_RELEASE : HEADER_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mReleaseDistance) {
                        startRefresh();
                    } else {
                        onHeaderState(HEADER_HIDDEN);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
