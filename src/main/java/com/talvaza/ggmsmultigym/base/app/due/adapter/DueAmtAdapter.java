/*
 * Displays due-report rows in a RecyclerView and tells its host when the user scrolls to the end,
 * so more rows can be fetched. A null list entry is drawn as a loading row; the caller adds and
 * removes that entry itself. The scroll listener and setLoaded share the loading flag. The first
 * scroll that reaches the end sets the flag and calls onLoadMore, and no further call happens
 * until setLoaded clears it.
 */
package com.talvaza.ggmsmultigym.base.app.due.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Rows of the due report. A null entry is the loading footer. When the list is scrolled to its
 * last row the load-more listener is told once; setLoaded allows the next time.
 */
public class DueAmtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The screen that hosts the list. */
    public interface BackPressListener {
        void onBackPressed();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;

    private final Context context;
    private final List<DueAmtItem> items;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    /**
     * The list is the caller's own instance, not a copy, so the caller's changes show after the
     * usual notify calls. The RecyclerView must use a LinearLayoutManager, since the listener
     * casts to it.
     */
    public DueAmtAdapter(Context context, List<DueAmtItem> items, BackPressListener host, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Example: with 20 entries the end is reached when position 19 is the last visible
                // one. An empty list counts too, since findLastVisibleItemPosition gives -1 and -1
                // >= -1.
                if (!loading && manager != null && manager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // Set before the callback, and even when no listener is registered, so further
                    // scrolling triggers nothing until setLoaded runs.
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after every load, whether it worked or not; otherwise onLoadMore is never
     * called again.
     */
    public void setLoaded() {
        loading = false;
    }

    static class DueViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, phoneText, datesText, amountText, paidText, dueText;

        DueViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_dueName);
            phoneText = itemView.findViewById(R.id.tv_duePhone);
            datesText = itemView.findViewById(R.id.tv_dueDates);
            amountText = itemView.findViewById(R.id.tv_dueAmount);
            paidText = itemView.findViewById(R.id.tv_duePaid);
            dueText = itemView.findViewById(R.id.tv_dueValue);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading footer is recognised only by its null entry.
        return items.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROG) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the
            // footer.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_due_loading, parent, false)) {
            };
        }
        return new DueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_due_amt, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DueAmtItem item = items.get(position);
        // The footer needs no data, and the cast below is valid only for item rows.
        if (item == null) {
            return;
        }
        DueViewHolder holder = (DueViewHolder) viewHolder;
        // The prefix name appears in parentheses after the member name.
        holder.nameText.setText(item.getMemberName() + " (" + item.getPrefixName() + ")");
        holder.phoneText.setText(item.getCellPhone());
        holder.datesText.setText(item.getStartDate() + " - " + item.getExpiryDate());
        // Example: amount "1000" and tax "180" show as "Amount: 1000 (Tax 180)"; a null value
        // prints as the text "null".
        holder.amountText.setText("Amount: " + item.getAmount() + " (Tax " + item.getTaxAmount() + ")");
        holder.paidText.setText("Paid: " + item.getPaidAmount());
        holder.dueText.setText("Due: " + item.getDueAmount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
