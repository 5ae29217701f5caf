package com.talvaza.ggmsmultigym.module.app.report.batch.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists the members of a batch with their plan, start and expiry.
 */
public class BatchReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BatchReportItem> items;

    public BatchReportAdapter(RecyclerView view, List<BatchReportItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchReportItem item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getMemberName() + " (" + item.getMemberPrefix() + item.getMemberId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getPlanName());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Start: " + item.getStartDate() + "   Expiry: " + item.getExpiryDate());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
