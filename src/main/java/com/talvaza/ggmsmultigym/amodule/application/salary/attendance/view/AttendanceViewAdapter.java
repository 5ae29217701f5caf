/*
 * Lists monthly attendance summaries in a RecyclerView: each row shows a name line, present,
 * absent, half-day and holiday counts, and a logs link. The adapter keeps the month and year
 * chosen by the caller. When the link is tapped, it passes them to the AttendanceLog screen
 * together with the row's name and employee id. Each row binds from the ViewAttendanceList at its
 * adapter position, and the holder looks up its views once when it is created.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLog;
import com.talvaza.olympia.R;

import java.util.List;

public final class AttendanceViewAdapter extends RecyclerView.Adapter<AttendanceViewAdapter.AttendanceViewHolder> {
    /**
     * Stored by reference, not copied; each element is itself a list of ViewAttendanceItem.
     */
    private final List<ViewAttendanceList> items;
    /**
     * Set only in the constructor here; the click listener reads both through their getters at the
     * moment of the tap.
     */
    private String selectedMonth;
    private String selectedYear;

    public final String getSelectedMonth() {
        return this.selectedMonth;
    }

    public final String getSelectedYear() {
        return this.selectedYear;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public AttendanceViewAdapter(List<ViewAttendanceList> mList,
                                 String selectedMonth, String selectedYear) {
        super();
        this.items = mList;
        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
    }

    @Override
    public void onBindViewHolder(AttendanceViewAdapter.AttendanceViewHolder holder, final int position) {
        // The row reads the entry at its own position inside the list stored at that position.
        final ViewAttendanceList items = this.items.get(position);
        TextView textView = holder.getTvName();
        // Builds "name (empId)/accountType"; for example name "N", id "7" and type "T" give "N
        // (7)/T".
        StringBuilder text = new StringBuilder(). append((items.get(position)).getName()).append(" (");
        text.append((items.get(position)).getEmpId()).append(")/");
        text.append((items.get(position)).getAccountType());
        textView.setText(text.toString());
        textView = holder.getTvPresent();
        // The int count is turned into a String before setText, because TextView.setText(int)
        // would treat the number as a string resource id; present 12 becomes "12".
        text = new StringBuilder();
        text.append((items.get(position)).getPresent());
        textView.setText(text.toString());
        textView = holder.getTvAbsent();
        text = new StringBuilder();
        text.append((items.get(position)).getAbsent());
        textView.setText(text.toString());
        textView = holder.getTvHalfDay();
        text = new StringBuilder();
        text.append((items.get(position)).getHalfDay());
        textView.setText(text.toString());
        textView = holder.getTvHoliday();
        text = new StringBuilder();
        text.append((items.get(position)).getHoliday());
        textView.setText(text.toString());
        // The listener captures this context and the bound position; setOnClickListener replaces
        // any earlier listener, so a recycled holder does not keep the previous row's click
        // target.
        final Context context = holder.getTvLogs().getContext();
        holder.getTvLogs().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(context, AttendanceLog.class);
                // Name and id are read at tap time from the same element the name line shows, so
                // the log screen receives the values the user sees.
                intent.putExtra("name", ((ViewAttendanceItem)items.get(position)).getName());
                intent.putExtra("id", ((ViewAttendanceItem)items.get(position)).getEmpId());
                intent.putExtra("month", AttendanceViewAdapter.this.getSelectedMonth());
                intent.putExtra("year", AttendanceViewAdapter.this.getSelectedYear());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches the six text views of one row; a missing id in the layout leaves its field null, and
     * binding then fails.
     */
    public static final class AttendanceViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAbsent;
        private final TextView tvHalfDay;
        private final TextView tvHoliday;
        private final TextView tvLogs;
        private final TextView tvName;
        private final TextView tvPresent;

        public final TextView getTvAbsent() {
            return this.tvAbsent;
        }

        public final TextView getTvHalfDay() {
            return this.tvHalfDay;
        }

        public final TextView getTvHoliday() {
            return this.tvHoliday;
        }

        public final TextView getTvLogs() {
            return this.tvLogs;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final TextView getTvPresent() {
            return this.tvPresent;
        }

        public AttendanceViewHolder(View ItemView) {
            super(ItemView);
            View view = this.itemView.findViewById(R.id.tvName);
            this.tvName = (TextView)view;
            view = this.itemView.findViewById(R.id.tvPresentCt);
            this.tvPresent = (TextView)view;
            view = this.itemView.findViewById(R.id.tvAbsentCt);
            this.tvAbsent = (TextView)view;
            view = this.itemView.findViewById(R.id.tvHdayCt);
            this.tvHalfDay = (TextView)view;
            view = this.itemView.findViewById(R.id.tvHolidayCt);
            this.tvHoliday = (TextView)view;
            View logsView = this.itemView.findViewById(R.id.tvLogs);
            this.tvLogs = (TextView)logsView;
        }
    }
}
