/*
 * Binds each BatchModel to an item_batch row showing its name, time range and free places. Taps
 * are reported through an optional listener, together with the mode fixed at construction. The
 * mode is never read here, only passed on, so screens that share this adapter can tell the source
 * of a pick apart by it.
 */
package com.talvaza.ggmsmultigym.feature.common.batch.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists batches with their timing and free places. Tapping a row hands the batch and this
 * adapter's mode ("member", "memberlog", ...) to the listener; with no listener the list is only
 * shown.
 */
public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchViewHolder> {

    public interface BatchSelectionListener {
        void onBatchSelected(BatchModel batch, String mode);
    }

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never asked for
     * one.
     */
    private final List<BatchModel> batches;
    private final BatchSelectionListener listener;
    private final String mode;

    public BatchAdapter(Context context, List<BatchModel> batches, BatchSelectionListener listener, String mode) {
        this.batches = batches;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch, parent, false));
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        // final so the click listener can capture this exact batch. Each bind sets a fresh
        // listener, which replaces the one the recycled row held.
        final BatchModel batch = batches.get(position);
        holder.name.setText(batch.getBatch());
        holder.time.setText(batch.getFromTime() + " - " + batch.getToTime());
        // With available "3" and limit "20" this shows "Available: 3 / 20". The values are text
        // and are not compared.
        holder.available.setText("Available: " + batch.getAvailable() + " / " + batch.getLimit());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBatchSelected(batch, mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return batches == null ? 0 : batches.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, available;

        public BatchViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_batch);
            time = itemView.findViewById(R.id.tv_time);
            available = itemView.findViewById(R.id.tv_available);
        }
    }
}
