/*
 * Maps each TrainerPtReportItem to a RowAdapter row. The title is the name with the prefixed
 * member id, the second line is the plan name, and the detail holds the start and expiry dates.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists a trainer's PT members with plan name, start and expiry.
 */
public class TrainerPtReportAdapter extends RowAdapter<TrainerPtReportItem> {

    public TrainerPtReportAdapter(RecyclerView view, List<TrainerPtReportItem> items) {
        super(items);
    }

    @Override
    protected void bindRow(View v, TrainerPtReportItem item) {
        // For example, prefix "GM" and id "7" make the title end in "(GM7)"; the dates are shown
        // exactly as stored.
        setRow(v, item.getMemberName() + " (" + item.getMPrefix() + item.getMemId() + ")", item.getPlanName(),
                "Start: " + item.getPlanStartDate() + "   Expiry: " + item.getPlanExpiryDate());
    }
}
