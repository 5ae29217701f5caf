/*
 * Binds MemberDueEntry rows through PagingAdapter and turns each row into a link to that member's
 * transaction details.
 */
package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.summary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity.DetailsTransReport;
import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists each member's debit, credit and due. Tapping a row opens that member's transactions
 * (DetailsTransReport, extras "mid" = member id and "name"). A null entry is the loading row;
 * scrolling to the end asks the listener once, until hideFooter is called.
 */
public class MemberDueAdapter extends PagingAdapter<MemberDueEntry> {

    /**
     * Used to start the details screen. The intent carries no FLAG_ACTIVITY_NEW_TASK, so this
     * should be an Activity context.
     */
    private final Context context;

    public MemberDueAdapter(Context context, RecyclerView view, List<MemberDueEntry> entries) {
        super(view, entries);
        this.context = context;
    }

    /**
     * Unlike TransactionDetailsAdapter, this passes the caller's PagingAdapter LoadMoreListener
     * straight through.
     */
    public void setScrollEndListener(LoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void hideFooter() {
        setLoaded();
    }

    @Override
    protected void bindRow(View v, final MemberDueEntry entry) {
        // The shown code joins prefix and memId, so "M" and "17" give "(M17)". The click, however,
        // passes id, which is a separate field.
        setRow(v, entry.getMemberName() + " (" + entry.getMPrefix() + entry.getMemId() + ")", "Due: " + entry.getDue(),
                "Debit: " + entry.getDebit() + "   Credit: " + entry.getCredit());
        // Each bind sets a new listener that replaces the recycled row's old one, so a tap always
        // opens the entry bound last.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsTransReport.class);
                intent.putExtra("mid", entry.getId());
                intent.putExtra("name", entry.getMemberName());
                context.startActivity(intent);
            }
        });
    }
}
