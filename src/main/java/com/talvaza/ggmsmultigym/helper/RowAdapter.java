/*
 * Base RecyclerView adapter over a caller's list: the view type picks the loading or the
 * report-row layout, and only non-null entries reach bindRow. setRow fills the three text views of
 * a report row in one call.
 */
package com.talvaza.ggmsmultigym.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * A report list: each entry is an item_report_row filled by bindRow, and a null entry is the
 * loading row (item_loading_1).
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so a caller that changes the list must notify the adapter itself.
     */
    private final List<? extends T> entries;

    protected RowAdapter(List<? extends T> entries) {
        this.entries = entries;
    }

    /** Fills the row v (tv_title, tv_amount, tv_detail) for entry, which is not null. */
    protected abstract void bindRow(View v, T entry);

    protected static void setRow(View v, String title, String amount, String detail) {
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_amount)).setText(amount);
        ((TextView) v.findViewById(R.id.tv_detail)).setText(detail);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and 0 a data row; onCreateViewHolder maps them to their
        // layouts.
        return entries.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty anonymous holder is enough, since bindRow finds its views through
        // holder.itemView.
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T entry = entries.get(position);
        // Loading rows have nothing to bind.
        if (entry != null) {
            bindRow(holder.itemView, entry);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are then never
        // asked for a position.
        return entries == null ? 0 : entries.size();
    }
}
