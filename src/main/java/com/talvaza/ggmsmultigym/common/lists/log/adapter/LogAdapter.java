package com.talvaza.ggmsmultigym.common.lists.log.adapter;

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
 * Lists log entries: page, action, time, details, branch and device. A null entry is the loading
 * row; scrolling to the end asks the listener once, until finishLoading is called.
 */
public class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final List<LogItem> logs;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public LogAdapter(Context context, List<LogItem> logs, RecyclerView view) {
        this.logs = logs;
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

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Redraws the list after a page was appended. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void finishLoading() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return logs.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_loading_1 : R.layout.item_report_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogItem log = logs.get(position);
        if (log == null) {
            return;
        }
        String branch = log.getGymBranch() == null ? "" : log.getGymBranch();
        String device = log.getDevice() == null ? "" : log.getDevice();
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(log.getPageName() + " - " + log.getActionType());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(log.getLogTime());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(log.getDetails() + "\n" + branch + "  " + device);
    }

    @Override
    public int getItemCount() {
        return logs == null ? 0 : logs.size();
    }
}
