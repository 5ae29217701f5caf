/*
 * Supplies only bindRow to PagingAdapter, which receives the list and the RecyclerView.
 */
package com.talvaza.ggmsmultigym.module.app.report.collection.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists the collection report rows: date, member, invoice, payment method and amount. A null
 * entry is the loading row. Scrolling to the end asks the load-more listener once, until
 * setLoaded is called.
 */
public class CollectionAdapter extends PagingAdapter<CollectionItem> {

    /** Implemented by the screen that owns the list. */
    public interface Callback {
    }

    /**
     * Adds nothing to LoadMoreListener; it gives screens a listener type named for this list.
     */
    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    public CollectionAdapter(Context context, List<CollectionItem> items, Callback callback, RecyclerView view) {
        super(view, items);
    }

    @Override
    protected void bindRow(View v, CollectionItem item) {
        // The amount gets its own line, and the third line joins date, invoice and method with
        // three spaces, for example "D   Invoice: 9   Cash"; unlike the batch and referral rows,
        // the member id has no prefix.
        setRow(v, item.getMemberName() + " (" + item.getMemberId() + ")", item.getAmount(), item.getEntryDate() + "   Invoice: " + item.getInvoiceNo()
                + "   " + item.getPaymentMethod());
    }
}
