/*
 * Supplies only bindRow to RowAdapter, which receives the items and passes each row's view and
 * item here to build three texts for setRow.
 */
package com.talvaza.ggmsmultigym.module.app.report.batch.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists the members of a batch with their plan, start and expiry.
 */
public class BatchReportAdapter extends RowAdapter<BatchReportItem> {

    public BatchReportAdapter(RecyclerView view, List<BatchReportItem> items) {
        super(items);
    }

    @Override
    protected void bindRow(View v, BatchReportItem item) {
        // Prefix and id are joined with no space, so name A, prefix GM and id 12 read "A (GM12)".
        setRow(v, item.getMemberName() + " (" + item.getMemberPrefix() + item.getMemberId() + ")", item.getPlanName(),
                "Start: " + item.getStartDate() + "   Expiry: " + item.getExpiryDate());
    }
}
