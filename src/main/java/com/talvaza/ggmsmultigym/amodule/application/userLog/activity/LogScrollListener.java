/*
 * Decides when scrolling should fetch another page of logs, and schedules that fetch three seconds
 * later through LogLoadMoreTask.
 */
package com.talvaza.ggmsmultigym.amodule.application.userLog.activity;

import android.os.Handler;

import com.talvaza.ggmsmultigym.common.lists.log.adapter.LogAdapter;

class LogScrollListener implements LogAdapter.LoadMoreListener {
    final LogResponseListener responseListener;

    LogScrollListener(final LogResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onLoadMore() {
        // The guard needs at least 50 rows and no pending page. loadingState returns to "" only
        // when a page response arrives or when loadLogs starts over.
        if (this.responseListener.activity.logList.size() > 49 && this.responseListener.activity.loadingState.equals("")) {
            this.responseListener.activity.loadingState = "one Time";
            // A null entry acts as the loading row at the end of the list, and LogLoadMoreTask
            // removes it before fetching.
            this.responseListener.activity.logList.add(null);
            this.responseListener.activity.logAdapter.notifyItemInserted(this.responseListener.activity.logList.size() - 1);
            new Handler().postDelayed(new LogLoadMoreTask(LogScrollListener.this), 3000L);
        }
    }
}
