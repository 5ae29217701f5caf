package com.talvaza.ggmsmultigym.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * A report list that pages: each entry is an item_report_row filled by bindRow, and a null entry
 * is the loading row (item_loading_1). Scrolling to the end asks the load-more listener once,
 * until setLoaded is called.
 */
public abstract class PagingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final List<T> entries;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    protected PagingAdapter(RecyclerView view, List<T> entries) {
        this.entries = entries;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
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

    /** Fills the row v (tv_title, tv_amount, tv_detail) for entry, which is not null. */
    protected abstract void bindRow(View v, T entry);

    protected static void setRow(View v, String title, String amount, String detail) {
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_amount)).setText(amount);
        ((TextView) v.findViewById(R.id.tv_detail)).setText(detail);
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T entry = entries.get(position);
        if (entry != null) {
            bindRow(holder.itemView, entry);
        }
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
