/*
 * A ListView that watches its own scroll events and fires a load-more callback once per batch.
 * init adds a non-selectable footer holding a hidden progress bar and registers the view as its
 * own scroll listener. When the last row comes into view, onScroll sets isLoadingMore, shows the
 * bar and calls the listener. The flag is the only guard against repeated requests, so a caller
 * that never reports completion gets no further calls.
 */
package com.fenberen.free.appmusic.customize.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its OnLoadMoreListener for more rows once the user scrolls the last row
 * into view, shows a progress footer meanwhile, and asks again only after onLoadMoreComplete (or
 * onLoadComplete, the same call under the other name the callers use).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadingMore = false;
    /**
     * Starts idle, so onScroll calls that arrive before the first scroll-state change never
     * trigger a load.
     */
    private int currentScrollState = SCROLL_STATE_IDLE;
    private ProgressBar progressBar;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The footer is not selectable, so item positions never reach past the callers' lists.
        FrameLayout footer = new FrameLayout(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        footer.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Because the footer is a list row, totalItemCount in onScroll includes it, so a load
        // fires once the footer itself is in view.
        addFooterView(footer, null, false);
        // Registered through super on the base ListView. This class does not override
        // setOnScrollListener, so an outside call to it would replace this listener and stop
        // load-more.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user counts; a list that fits on screen never asks.
        if (onLoadMoreListener == null || isLoadingMore || currentScrollState == SCROLL_STATE_IDLE
                || visibleItemCount == totalItemCount) {
            return;
        }
        // Example: 20 rows plus the footer give a total of 21; with the first visible item at 12
        // and 9 items visible, 12 + 9 = 21 meets the total and a load starts.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so a listener that completes synchronously still leaves the
            // flag cleared afterwards.
            isLoadingMore = true;
            progressBar.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * May be called off the UI thread: the footer is hidden through post.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        // Only the view change is posted; the flag is cleared at once, on the calling thread.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onLoadComplete() {
        onLoadMoreComplete();
    }
}
