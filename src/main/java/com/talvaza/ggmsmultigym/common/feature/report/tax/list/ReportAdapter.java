package com.talvaza.ggmsmultigym.common.feature.report.tax.list;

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
 * Lists the tax report: member and invoice, entry date, one amount per tax head (in the order of
 * the head list) and the row's total. A null entry is the loading row. Scrolling to the end asks
 * the load-more listener once, until setLoaded is called.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final List<ReportEntry> entries;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public ReportAdapter(Context context, RecyclerView view, List<ReportEntry> entries) {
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
        ReportEntry entry = entries.get(position);
        if (entry == null) {
            return;
        }
        StringBuilder taxes = new StringBuilder(entry.getEntryDate() + "\nTaxes:");
        if (entry.getTaxList() != null) {
            for (ReportEntry tax : entry.getTaxList()) {
                taxes.append("  ").append(tax.getTaxAmount());
            }
        }
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(entry.getMemPrefix() + entry.getMemId() + "  (" + entry.getInvoiceNo() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(entry.getTotalTax());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(taxes.toString());
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
