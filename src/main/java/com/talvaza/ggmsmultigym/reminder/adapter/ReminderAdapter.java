package com.talvaza.ggmsmultigym.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists the member's payment reminders: reminder date and due amount.
 */
public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ReminderRecord> reminders;

    public ReminderAdapter(Context context, List<ReminderRecord> reminders) {
        this.reminders = reminders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderRecord reminder = reminders.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText("Reminder: " + reminder.getReminderDate());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(reminder.getDueAmount());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Due amount");
    }

    @Override
    public int getItemCount() {
        return reminders == null ? 0 : reminders.size();
    }
}
