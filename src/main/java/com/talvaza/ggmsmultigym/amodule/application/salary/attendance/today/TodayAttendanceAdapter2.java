/*
 * Shows a list of AllLog entries in a RecyclerView, one row per entry with its date and time.
 * onCreateViewHolder inflates the row layout and the holder looks up both text views once.
 * onBindViewHolder then passes each stored string through ActivityHelper.convertDateFormat with a
 * pair of patterns before displaying it.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.util.List;

public final class TodayAttendanceAdapter2 extends RecyclerView.Adapter<TodayAttendanceAdapter2.TodayLogViewHolder> {
    private final List<AllLog> items;

    @Override
    public TodayLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendace_logs_sal, parent, false);
        return new TodayLogViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it are what
     * getItemCount and onBindViewHolder see.
     */
    public TodayAttendanceAdapter2(List<AllLog> mList) {
        super();
        this.items = mList;
    }

    @Override
    public void onBindViewHolder(TodayAttendanceAdapter2.TodayLogViewHolder holder, int position) {
        AllLog items = this.items.get(position);
        holder.getTvDate().setText(ActivityHelper.convertDateFormat(items.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        holder.getTvTime().setText(ActivityHelper.convertDateFormat(items.getTime(), "HH:mm:ss", "hh:mm a"));
    }

    public static final class TodayLogViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate;
        private final TextView tvTime;

        public final TextView getTvDate() {
            return this.tvDate;
        }

        public final TextView getTvTime() {
            return this.tvTime;
        }

        /**
         * The views are looked up once per holder, so binding a recycled row only sets text; if
         * the layout lacks either id, the field stays null and setText in onBindViewHolder fails.
         */
        public TodayLogViewHolder(View ItemView) {
            super(ItemView);
            View view = this.itemView.findViewById(R.id.tvDate);
            this.tvDate = (TextView)view;
            view = this.itemView.findViewById(R.id.tvTime);
            this.tvTime = (TextView)view;
        }
    }
}
