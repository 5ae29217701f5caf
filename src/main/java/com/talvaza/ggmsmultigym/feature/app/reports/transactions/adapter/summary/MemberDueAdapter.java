package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.summary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity.DetailsTransReport;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists each member's debit, credit and due. Tapping a row opens that member's transactions
 * (DetailsTransReport, extras "mid" = member id and "name"). A null entry is the loading row;
 * scrolling to the end asks the listener once, until hideFooter is called.
 */
public class MemberDueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    private final List<MemberDueEntry> entries;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public MemberDueAdapter(Context context, RecyclerView view, List<MemberDueEntry> entries) {
        this.context = context;
        this.entries = entries;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    public void setScrollEndListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void hideFooter() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemberDueEntry entry = entries.get(position);
        if (entry == null) {
            return;
        }
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(entry.getMemberName() + " (" + entry.getMPrefix() + entry.getMemId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText("Due: " + entry.getDue());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Debit: " + entry.getDebit() + "   Credit: " + entry.getCredit());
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

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
