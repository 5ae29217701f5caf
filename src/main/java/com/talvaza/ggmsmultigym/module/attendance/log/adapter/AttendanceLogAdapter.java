/*
 * Binds each AttendanceLog2 to an item_attendance_history row, one row per list entry in list
 * order, with no click handling. The list is held by reference, so the screen's changes appear
 * after it notifies the adapter.
 */
package com.talvaza.ggmsmultigym.module.attendance.log.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists check-in logs, one row per entry: date, time and status.
 */
public class AttendanceLogAdapter extends RecyclerView.Adapter<AttendanceLogAdapter.LogViewHolder> {
    private final Context context;
    private final List<AttendanceLog2> logs;

    public AttendanceLogAdapter(Context context, List<AttendanceLog2> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, and passes
        // attachToRoot false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_attendance_history, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        AttendanceLog2 log = logs.get(position);
        holder.dateText.setText(log.getLogDate());
        holder.timeText.setText(log.getLogTime());
        holder.statusText.setText(log.getStatus());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return logs.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it finds the three views once per
     * inflated row.
     */
    static class LogViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText, timeText, statusText;

        LogViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_logDate);
            timeText = itemView.findViewById(R.id.tv_logTime);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
