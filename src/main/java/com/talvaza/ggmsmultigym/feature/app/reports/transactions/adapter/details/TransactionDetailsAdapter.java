package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.details;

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
 * Lists a member's transactions: date, type, invoice (plan), amount, tax and total. A null entry
 * is the loading row; scrolling to the end asks the listener once, until hideFooter is called.
 */
public class TransactionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ScrollEndListener {
        void onScrollEnd();
    }

    private final List<TransactionEntry> entries;
    private ScrollEndListener scrollEndListener;
    private boolean loading;

    public TransactionDetailsAdapter(Context context, RecyclerView view, List<TransactionEntry> entries) {
        this.entries = entries;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                    if (scrollEndListener != null) {
                        scrollEndListener.onScrollEnd();
                    }
                    loading = true;
                }
            }
        });
    }

    public void setScrollEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    public void hideFooter() {
        loading = false;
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
        TransactionEntry entry = entries.get(position);
        if (entry == null) {
            return;
        }
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(entry.getType() + "  " + entry.getInvoiceNo());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(entry.getTotal());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(entry.getEntryDate() + "   Amount: " + entry.getAmount()
                + "   Tax: " + entry.getTaxAmount());
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
