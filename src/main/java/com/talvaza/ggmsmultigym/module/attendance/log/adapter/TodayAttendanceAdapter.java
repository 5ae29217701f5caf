/*
 * Binds each AttendanceRecord to an item_today_checkin row. The type given at construction decides
 * for every row whether the id gets the member prefix and whether plan dates follow the contact.
 * Any type other than "member", compared ignoring case, takes the staff path, which shows only
 * name, id, contact, times and logs. The logs line is built from two optional parts and hidden
 * when both are absent.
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
 * Lists today's check-ins of members or staff (type "member" or "staff"): who, contact, in and out
 * times, and for members the plan dates; the punch logs and locations follow when there are any.
 */
public class TodayAttendanceAdapter extends RecyclerView.Adapter<TodayAttendanceAdapter.CheckInViewHolder> {

    /**
     * Implemented by the screen that shows the list; the rows report nothing back yet.
     */
    public interface TodayAttendanceAdapterCallback {
    }

    private final Context context;
    private final List<AttendanceRecord> records;
    private final String type;

    public TodayAttendanceAdapter(Context context, List<AttendanceRecord> records, TodayAttendanceAdapterCallback callback, String type) {
        this.context = context;
        this.records = records;
        this.type = type;
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_today_checkin, parent, false);
        return new CheckInViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        AttendanceRecord record = records.get(position);
        String id = record.getMemId();
        // Prefix GM and id 12 give "GM12"; a null prefix or a staff list leaves "12". A null type
        // also counts as staff, since equalsIgnoreCase(null) is false.
        if ("member".equalsIgnoreCase(type) && record.getPrefixName() != null) {
            id = record.getPrefixName() + id;
        }
        holder.nameText.setText(record.getMemName() + " (" + id + ")");
        String contact = record.getContact();
        if ("member".equalsIgnoreCase(type)) {
            // Contact C, dates J and E and expiredIn N give "C", then "J - E (N)" on a second
            // line.
            contact = contact + "\n" + record.getJoinDate() + " - " + record.getExpiryDate() + " (" + record.getExpiredIn() + ")";
        }
        holder.contactText.setText(contact);
        holder.inText.setText("In: " + record.getInTime());
        holder.outText.setText("Out: " + record.getOutTime());
        String logs = "";
        if (record.getAllLogs() != null && !record.getAllLogs().isEmpty()) {
            logs = "Logs: " + record.getAllLogs();
        }
        if (record.getAllLocations() != null && !record.getAllLocations().isEmpty()) {
            // A newline is added only when logs already has text: both parts give "Logs: L" then
            // the trimmed locations, locations alone give just them, and neither gives an empty
            // string.
            logs = logs + (logs.isEmpty() ? "" : "\n") + record.getAllLocations().trim();
        }
        holder.logsText.setText(logs);
        // Visibility is set on every bind because a recycled row may still carry the previous
        // record's state.
        holder.logsText.setVisibility(logs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class CheckInViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText, contactText, inText, outText, logsText;

        CheckInViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            contactText = itemView.findViewById(R.id.tv_contact);
            inText = itemView.findViewById(R.id.tv_inTime);
            outText = itemView.findViewById(R.id.tv_outTime);
            logsText = itemView.findViewById(R.id.tv_logs);
        }
    }
}
