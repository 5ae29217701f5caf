/*
 * Binds TransactionEntry rows through PagingAdapter and exposes its load-more hooks under this
 * class's own names, setScrollEndListener and hideFooter.
 */
package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.details;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists a member's transactions: date, type, invoice (plan), amount, tax and total. A null entry
 * is the loading row; scrolling to the end asks the listener once, until hideFooter is called.
 */
public class TransactionDetailsAdapter extends PagingAdapter<TransactionEntry> {

    public interface ScrollEndListener {
        void onScrollEnd();
    }

    public TransactionDetailsAdapter(Context context, RecyclerView view, List<TransactionEntry> entries) {
        super(view, entries);
    }

    public void setScrollEndListener(final ScrollEndListener listener) {
        // Wraps the caller's listener in PagingAdapter's LoadMoreListener, so callers need only
        // ScrollEndListener. The listener is called without a null check, so it must not be null.
        setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onScrollEnd();
            }
        });
    }

    public void hideFooter() {
        setLoaded();
    }

    @Override
    protected void bindRow(View v, TransactionEntry entry) {
        // Type "Sale" and invoice "12" give the title "Sale  12" with two spaces, and total is
        // passed as the second text. Any null part prints as "null".
        setRow(v, entry.getType() + "  " + entry.getInvoiceNo(), entry.getTotal(), entry.getEntryDate() + "   Amount: " + entry.getAmount()
                + "   Tax: " + entry.getTaxAmount());
    }
}
