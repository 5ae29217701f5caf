/*
 * Renders tax report rows through PagingAdapter, which owns the list, the loading row and the
 * load-more handling.
 */
package com.talvaza.ggmsmultigym.common.feature.report.tax.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists the tax report: member and invoice, entry date, one amount per tax head (in the order of
 * the head list) and the row's total. A null entry is the loading row. Scrolling to the end asks
 * the load-more listener once, until setLoaded is called.
 */
public class ReportAdapter extends PagingAdapter<ReportEntry> {

    public ReportAdapter(Context context, RecyclerView view, List<ReportEntry> entries) {
        super(view, entries);
    }

    @Override
    protected void bindRow(View v, ReportEntry entry) {
        // With entry date d and tax cells 5 and 7 the detail reads "d\nTaxes:  5  7"; a null tax
        // list leaves just "d\nTaxes:".
        StringBuilder taxes = new StringBuilder(entry.getEntryDate() + "\nTaxes:");
        if (entry.getTaxList() != null) {
            for (ReportEntry tax : entry.getTaxList()) {
                taxes.append("  ").append(tax.getTaxAmount());
            }
        }
        // For example, prefix "M", id "12" and invoice "104" give the title "M12  (104)"; totalTax
        // goes in setRow's second slot.
        setRow(v, entry.getMemPrefix() + entry.getMemId() + "  (" + entry.getInvoiceNo() + ")", entry.getTotalTax(), taxes.toString());
    }
}
