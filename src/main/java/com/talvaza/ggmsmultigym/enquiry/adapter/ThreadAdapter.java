package com.talvaza.ggmsmultigym.enquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists an enquiry's follow-up history: each entry's text and the follow-up date it set.
 */
public class ThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<FollowupThread> threads;

    public ThreadAdapter(Context context, List<FollowupThread> threads) {
        this.threads = threads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowupThread thread = threads.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(thread.getThread());
        ((TextView) v.findViewById(R.id.tv_amount)).setText("");
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Next follow-up: " + thread.getFollowupDate());
    }

    @Override
    public int getItemCount() {
        return threads == null ? 0 : threads.size();
    }
}
