/*
 * Supplies one TextView cell per tax head from the caller's heads list; a null list counts as
 * empty.
 */
package com.talvaza.ggmsmultigym.common.feature.report.tax.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * The tax report's header row: one cell per tax head, showing its label ("tax(rate%)").
 */
public class TaxHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so changes to the caller's list show after a notify call.
     */
    private final List<TaxItem> heads;

    public TaxHeadAdapter(Context context, List<TaxItem> heads) {
        this.heads = heads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a TextView, since binding casts itemView to one.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        // the heads stand side by side, so each cell is only as wide as its label
        v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(v) { };
    }

    /**
     * getTax gives the text shown for the head at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(heads.get(position).getTax());
    }

    @Override
    public int getItemCount() {
        return heads == null ? 0 : heads.size();
    }
}
