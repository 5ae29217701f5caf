/*
 * Binds LogItem rows through PagingAdapter and renames its paging calls for the log screen.
 */
package com.talvaza.ggmsmultigym.common.lists.log.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists log entries: page, action, time, details, branch and device. A null entry is the loading
 * row; scrolling to the end asks the listener once, until finishLoading is called.
 */
public class LogAdapter extends PagingAdapter<LogItem> {

    public LogAdapter(Context context, List<LogItem> logs, RecyclerView view) {
        super(view, logs);
    }

    /**
     * Same as setOnLoadMoreListener, under the name the log screen calls.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    /** Redraws the list after a page was appended. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Clears the loading state through setLoaded.
     */
    public void finishLoading() {
        setLoaded();
    }

    @Override
    protected void bindRow(View v, LogItem log) {
        // A null branch or device becomes "", so branch null and device "Android" give the last
        // line "  Android". Details and the title parts are not guarded, and a null there shows as
        // "null".
        String branch = log.getGymBranch() == null ? "" : log.getGymBranch();
        String device = log.getDevice() == null ? "" : log.getDevice();
        setRow(v, log.getPageName() + " - " + log.getActionType(), log.getLogTime(), log.getDetails() + "\n" + branch + "  " + device);
    }
}
