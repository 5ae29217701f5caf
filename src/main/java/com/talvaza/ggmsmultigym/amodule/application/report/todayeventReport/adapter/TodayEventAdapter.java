/*
 * Maps each TodayEventEntry to a row of the shared RowAdapter. The title is the name with the
 * prefixed member id, the second line is the phone, and the detail holds DOB and anniversary on
 * one line with the address below. The promotion-events report uses it too.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists today's events: member, phone, address, date of birth and anniversary.
 */
public class TodayEventAdapter extends RowAdapter<TodayEventEntry> {

    public TodayEventAdapter(RecyclerView view, List<TodayEventEntry> events) {
        super(events);
    }

    @Override
    protected void bindRow(View v, TodayEventEntry e) {
        // For example, prefix "GM" and id "12" make the title end in "(GM12)"; an unset field
        // shows as "null".
        setRow(v, e.getMemberName() + " (" + e.getMPrefix() + e.getMemId() + ")", e.getCellPhone(),
                "DOB: " + e.getDob() + "   Anniversary: " + e.getMarriageAnniversary() + "\n" + e.getMemberAddress());
    }
}
