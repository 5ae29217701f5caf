/*
 * Adds load-more paging to RowAdapter. A scroll listener on the RecyclerView calls the listener
 * when the last item is visible and sets loading, which blocks further calls until setLoaded. Both
 * the listener and setLoaded are supplied by the screen that owns the adapter.
 */
package com.talvaza.ggmsmultigym.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A report list that pages: scrolling to the end asks the load-more listener once, until
 * setLoaded is called; the page being loaded shows as a null entry (the loading row). Only the
 * adapter that the list shows pages, so one replaced by a new filter asks no more.
 */
public abstract class PagingAdapter<T> extends RowAdapter<T> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private boolean loading;

    protected PagingAdapter(RecyclerView view, List<T> entries) {
        super(entries);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The layout manager must be a LinearLayoutManager. Example: with 20 items and
                // position 19 the last visible, 20 <= 20 holds, so one load starts.
                if (!loading && recyclerView.getAdapter() == PagingAdapter.this && manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even with no listener, so a listener set later still waits for
                    // setLoaded.
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }
}
