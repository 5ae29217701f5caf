package com.talvaza.ggmsmultigym.module.application.report.referral.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists referred members with their referrer. A null entry is the loading row. Scrolling to the
 * end asks the load-more listener once, until setLoaded is called.
 */
public class ReferredReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final List<ReferredMemberItem> members;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public ReferredReportAdapter(RecyclerView view, List<ReferredMemberItem> members) {
        this.members = members;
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

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return members.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReferredMemberItem item = members.get(position);
        if (item == null) {
            return;
        }
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getMemberName() + " (" + item.getPrefix() + item.getMemberId() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getCellPhone());
        ((TextView) v.findViewById(R.id.tv_detail)).setText("Referred by: " + item.getReferrerName() + "\n" + item.getAddress());
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }
}
