/*
 * Adds a scroll listener to RecyclerView that asks an OnLoadMoreListener for more items when a
 * downward scroll brings the last visible item within two of the end. The loading flag blocks
 * further requests until the caller calls finishLoading, and setShouldLoadMore(false) switches the
 * check off. lastTriggerPosition keeps the previous last-visible position, so a request fires only
 * when that position has advanced.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Indicate whether the recyclerView is loading more.
     */
    private boolean loading = false;

    /**
     * If set to false, {@code OnLoadMoreListener} will not be triggered.
     */
    private boolean shouldLoadMore = true;

    /**
     * Last visible position seen on the previous scroll.
     */
    private int lastTriggerPosition = 0;

    private int totalItemCount;

    private int lastVisiblePosition;

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisiblePosition = getLastVisibleItemPosition();
                // A layout manager must be set before scrolling, because getItemCount is called on
                // it directly.
                totalItemCount = getLayoutManager().getItemCount();

                if (shouldLoadMore) {
                    // With 20 items, a downward scroll that moves the last visible position from
                    // 16 to 18 fires, since 18 > 16 and 18 >= 18; a further scroll to 19 is then
                    // held back by loading.
                    if (lastVisiblePosition > lastTriggerPosition &&
                            !loading && lastVisiblePosition >=
                            totalItemCount - 2 && dy > 0) {
                        loading = true;
                        triggerLoadMore();
                    }
                    // Updated on every scroll while enabled, including upward ones, so after
                    // scrolling back up the position has to climb past the new, lower value.
                    lastTriggerPosition = lastVisiblePosition;
                }
            }
        });
    }

    /**
     * Get last visible item position.
     */
    private int getLastVisibleItemPosition() {
        // Any other layout manager yields 0, which never exceeds lastTriggerPosition's starting 0,
        // so no load is ever triggered for it.
        return getLayoutManager() instanceof LinearLayoutManager ?
                ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() :
                getLayoutManager() instanceof GridLayoutManager ?
                        ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition() : 0;
    }

    /**
     * An interface to trigger loading more.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setShouldLoadMore(boolean shouldLoadMore) {
        this.shouldLoadMore = shouldLoadMore;
    }

    /**
     * Call when we need to trigger loading.
     */
    private void triggerLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Call when we finish loading.
     */
    public void finishLoading() {
        // Must be called after each load, or no further requests are made.
        loading = false;
    }
}
