/*
 * Binds a list of LogDateTime stamps to rows of item_attendace_logs_sal, each row showing the
 * stamp's date and time reformatted through ActivityHelper.convertDateFormat. The adapter keeps
 * the list it is given rather than a copy, so later changes to that list appear only after the
 * owner notifies the adapter.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.util.List;

public final class AttendanceLogAdapter2 extends RecyclerView.Adapter<AttendanceLogAdapter2.AttendanceLogViewHolder> {
    private final List<LogDateTime> items;

    public AttendanceLogAdapter2(List<LogDateTime> mList) {
        super();

        // The list must not be null, because getItemCount calls size on it.
        this.items = mList;
    }

    public static final class AttendanceLogViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView timeView;

        public AttendanceLogViewHolder(View ItemView) {
            super(ItemView);

            // The two text views are found once per holder and reused each time the row is
            // rebound.
            this.dateView = (TextView) this.itemView.findViewById(R.id.tvDate);
            this.timeView = (TextView) this.itemView.findViewById(R.id.tvTime);
        }

        public final TextView getDateView() {
            return dateView;
        }

        public final TextView getTimeView() {
            return timeView;
        }
    }

    @Override
    public void onBindViewHolder(AttendanceLogAdapter2.AttendanceLogViewHolder holder, int position) {
        LogDateTime logDateTime = this.items.get(position);
        holder.getDateView().setText(ActivityHelper.convertDateFormat(logDateTime.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        // Time is parsed as 24-hour "HH:mm:ss" and shown in 12-hour form, so 14:30:00 becomes
        // 02:30 PM.
        holder.getTimeView().setText(ActivityHelper.convertDateFormat(logDateTime.getTime(), "HH:mm:ss", "hh:mm a"));
    }

    @Override
    public AttendanceLogAdapter2.AttendanceLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendace_logs_sal, parent, false);
        return new AttendanceLogViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
