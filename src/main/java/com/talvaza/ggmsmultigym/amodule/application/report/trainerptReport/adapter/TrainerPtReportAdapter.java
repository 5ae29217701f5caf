package com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists a trainer's PT members with plan name, start and expiry.
 */
public class TrainerPtReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TrainerPtReportItem> items;

    public TrainerPtReportAdapter(RecyclerView view, List<TrainerPtReportItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrainerPtReportItem item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getMemberName() + " (" + item.getMPrefix() + item.getMemId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getPlanName());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Start: " + item.getPlanStartDate() + "   Expiry: " + item.getPlanExpiryDate());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
