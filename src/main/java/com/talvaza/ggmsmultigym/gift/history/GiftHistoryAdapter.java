/*
 * Shows a list of gift records in a RecyclerView, one inflated row per record, filling five text
 * views with the days value, the old and new expiry dates, the record's date and the user. Dates
 * arrive as strings and are reformatted on every bind through formatDate or formatDateTime, and a
 * string that fails to parse yields null text. The adapter keeps the caller's list as given, so
 * the item count follows that list.
 */
package com.talvaza.ggmsmultigym.gift.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryAdapter.GiftViewHolder> {

    private List<GiftRecord> records;
    /**
     * Set by each GiftViewHolder from its view rather than by the constructor.
     */
    private Context context;

    public GiftHistoryAdapter(Context context, List<GiftRecord> records) {
        this.records = records;
    }

    /**
     * Parses a yyyy-MM-dd string and re-emits it as abbreviated month, two-digit day, comma and
     * four-digit year in the default locale; on a ParseException it logs the trace and returns
     * null.
     */
    public String formatDate(String inputDate) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");
        String outputDate = null;
        try {
            Date date = originalFormat.parse(inputDate);
            outputDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }
    public String formatDateTime(String inputDate) {
        // The time part must be present for parsing but is dropped from the output, which uses the
        // same day-level pattern as formatDate.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");
        String outputDate = null;
        try {
            Date date = originalFormat.parse(inputDate);
            outputDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftRecord record = records.get(position);
        // days is a String, so this uses the text overload of setText rather than treating the
        // value as a resource id.
        holder.days.setText(record.getDays());
        holder.oldExpiry.setText(formatDate(record.getOldExpiry()));
        holder.newExpiry.setText(formatDate(record.getNewExpiry()));
        holder.date.setText(formatDateTime(record.getDate()));
        holder.user.setText(record.getUser());
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_history, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public TextView date, user, days, oldExpiry, newExpiry;

        public GiftViewHolder(View view) {
            super(view);
            context = view.getContext();

            date = view.findViewById(R.id.tv_date);
            user = view.findViewById(R.id.tv_user);
            days = view.findViewById(R.id.tvDays);
            oldExpiry = view.findViewById(R.id.tvOldExp);
            newExpiry = view.findViewById(R.id.tvNewExp);
        }
    }
}
