package com.talvaza.ggmsmultigym.ui.module.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists sent SMS or WhatsApp messages: mobile, date, number of messages, the text and the branch.
 */
public class SmsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SmsHistoryItem> items;
    private final String label;

    /** type "sms" for text messages, "wsms" for WhatsApp messages. */
    public SmsHistoryAdapter(Context context, List<SmsHistoryItem> items, String type) {
        this.items = items;
        label = "wsms".equalsIgnoreCase(type) ? " WhatsApp" : " SMS";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SmsHistoryItem item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getMobileNo() + "   " + item.getDate());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getNoOfMsg() + label);
        ((TextView) v.findViewById(R.id.tv_detail)).setText(item.getMessage() + "\n" + item.getGymBranch());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
