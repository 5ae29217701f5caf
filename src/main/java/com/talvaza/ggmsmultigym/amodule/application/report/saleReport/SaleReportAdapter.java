/*
 * Binds sale report rows into a RecyclerView, numbering them from 1 and showing a loading row
 * wherever the list holds null. The constructor keeps the caller's list object itself, so rows the
 * activity adds appear after a notify call. It also hooks a scroll listener that fires a load-more
 * callback once the last row comes into view. getItemViewType picks the row type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it in.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class SaleReportAdapter extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 0;
    private final int VIEW_PROG = 1;
    private List<SaleReportItem> items;
    private boolean loading;
    private OnLoadMoreListener listener;
    private int lastVisibleItem, totalItemCount;
    /**
     * With threshold 1 and 20 rows, a last visible position of 19 gives 20 <= 19 + 1 and triggers
     * loading.
     */
    private int visibleThreshold = 1;

    public SaleReportAdapter(RecyclerView view, final List<SaleReportItem> listItems) {
        items = listItems;
        // The RecyclerView must already hold a LinearLayoutManager; the cast fails otherwise, and
        // a null manager fails on the first scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // loading is set after the first trigger and nothing in this class clears it, so
                // the callback runs at most once per adapter, and only when listener is non-null.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; every other entry is a normal report row.
        return items.get(position) == null ? VIEW_PROG : VIEW_ITEM;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sale_report, viewGroup, false);
            return new SaleReportViewHolder(v);
        } else if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading_1, viewGroup, false);
            return new LoadingViewHolder(v);
        }
        // getItemViewType() yields only VIEW_ITEM or VIEW_PROG, so types produced here never reach this return.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SaleReportViewHolder) {
            SaleReportItem saleReportItem = items.get(position);
            SaleReportViewHolder holder = (SaleReportViewHolder) viewHolder;
            // Serial numbers come from the adapter position, so position 0 shows 1 and numbers
            // shift if rows are inserted above.
            holder.serialNumber.setText((position+1)+"");
            holder.memberName.setText(saleReportItem.getMemberName());
            holder.memberId.setText(saleReportItem.getMemberId());
            holder.phone.setText(saleReportItem.getPhone());
            holder.address.setText(saleReportItem.getAddress());
            holder.entryDate.setText(saleReportItem.getEntryDate());
            holder.total.setText(saleReportItem.getTotal());
            holder.paid.setText(saleReportItem.getPaid());
            holder.due.setText(saleReportItem.getDue());
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public class SaleReportViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumber, memberName, memberId, phone, address, entryDate, total, paid, due;

        public SaleReportViewHolder(View itemView) {
            super(itemView);
            // The views content_0 to content_8 map in order to serial number, name, member id,
            // phone, address, entry date, total, paid and due.
            serialNumber = (TextView) itemView.findViewById(R.id.content_0);
            memberName = (TextView) itemView.findViewById(R.id.content_1);
            memberId = (TextView) itemView.findViewById(R.id.content_2);
            phone = (TextView) itemView.findViewById(R.id.content_3);
            address = (TextView) itemView.findViewById(R.id.content_4);
            entryDate = (TextView) itemView.findViewById(R.id.content_5);
            total = (TextView) itemView.findViewById(R.id.content_6);
            paid = (TextView) itemView.findViewById(R.id.content_7);
            due = (TextView) itemView.findViewById(R.id.content_8);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
