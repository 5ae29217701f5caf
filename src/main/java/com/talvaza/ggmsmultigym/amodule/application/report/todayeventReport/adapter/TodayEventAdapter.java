package com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists today's events: member, phone, address, date of birth and anniversary.
 */
public class TodayEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TodayEventEntry> events;

    public TodayEventAdapter(RecyclerView view, List<TodayEventEntry> events) {
        this.events = events;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TodayEventEntry e = events.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(e.getMemberName() + " (" + e.getMPrefix() + e.getMemId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(e.getCellPhone());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("DOB: " + e.getDob() + "   Anniversary: "
                + e.getMarriageAnniversary() + "\n" + e.getMemberAddress());
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }
}
