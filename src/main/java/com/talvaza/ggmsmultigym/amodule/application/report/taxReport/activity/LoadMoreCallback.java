/*
 * Adds a loading footer row when the report list reaches its end, then posts a RemoveFooterTask to
 * run three seconds later and fetch the next page.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

import android.os.Handler;

import com.talvaza.ggmsmultigym.common.feature.report.tax.list.ReportAdapter;

class LoadMoreCallback implements ReportAdapter.LoadMoreListener {
    final ReportListener reportListener;

    LoadMoreCallback(ReportListener listener) {
        reportListener = listener;
    }

    // Load more data for reyclerview
    @Override
    public void onLoadMore() {
        // Paging only starts once at least 100 rows are listed. An empty loadState means no page
        // is pending; loadReport's response clears it again.
        if (reportListener.taxReport.entries.size() > 99 && reportListener.taxReport.loadState.equals("")) {
            // Saving state
            reportListener.taxReport.loadState = "one time";
            // Append a null placeholder row at the end
            reportListener.taxReport.entries.add(null);
            reportListener.taxReport.adapter.notifyItemInserted(reportListener.taxReport.entries.size() - 1);

            new Handler().postDelayed(new RemoveFooterTask(LoadMoreCallback.this), 3000);
        }
    }
}
