package com.talvaza.ggmsmultigym.module.app.report.collection.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists the collection report rows: date, member, invoice, payment method and amount. A null
 * entry is the loading row. Scrolling to the end asks the load-more listener once, until
 * setLoaded is called.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Implemented by the screen that owns the list. */
    public interface Callback {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final List<CollectionItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public CollectionAdapter(Context context, List<CollectionItem> items, Callback callback, RecyclerView view) {
        this.items = items;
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

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectionItem item = items.get(position);
        if (item == null) {
            return;
        }
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getMemberName() + " (" + item.getMemberId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getAmount());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(item.getEntryDate() + "   Invoice: " + item.getInvoiceNo()
                + "   " + item.getPaymentMethod());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
