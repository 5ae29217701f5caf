/*
 * Binds three-string rows to item_stock_report views: index 0 to the name, 1 to the detail and 2
 * to the figure on the right. Both the stock report and the stock P/L report build these arrays,
 * so every row needs at least three entries.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.stockReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Rows of the stock reports, each {product name, detail line, figure}.
 */
public class StockReportAdapter extends RecyclerView.Adapter<StockReportAdapter.RowHolder> {

    private final Context context;
    /**
     * Kept by reference. Both callers build a new list and a new adapter for each load instead of
     * changing this one.
     */
    private final List<String[]> rows;

    public StockReportAdapter(Context context, List<String[]> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Looks up the three text views once per inflated item view, so binding only sets text.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView nameText, detailText, valueText;

        RowHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_stockName);
            detailText = itemView.findViewById(R.id.tv_stockDetail);
            valueText = itemView.findViewById(R.id.tv_stockValue);
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the inflated view to the RecyclerView.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_stock_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // A row with fewer than three entries would throw an ArrayIndexOutOfBoundsException here.
        String[] row = rows.get(position);
        holder.nameText.setText(row[0]);
        holder.detailText.setText(row[1]);
        holder.valueText.setText(row[2]);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
