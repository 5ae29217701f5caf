/*
 * Runs after the footer delay: it drops the null footer row, then requests the next page using the
 * filters stored in ReportListener.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

// Removes the loading footer and requests the next page
class RemoveFooterTask implements Runnable {
    final LoadMoreCallback loadMoreCallback;

    RemoveFooterTask(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    @Override
    public void run() {
        loadMoreCallback.reportListener.taxReport.entries.remove(loadMoreCallback.reportListener.taxReport.entries.size() - 1);
        // After the removal, size equals the footer's old index.
        loadMoreCallback.reportListener.taxReport.adapter.notifyItemRemoved(loadMoreCallback.reportListener.taxReport.entries.size());

        // The pre-increment stores the new page number before loadReport builds its URL.
        loadMoreCallback.reportListener.taxReport.loadReport(++loadMoreCallback.reportListener.taxReport.page, loadMoreCallback.reportListener.date, loadMoreCallback.reportListener.fromDate, loadMoreCallback.reportListener.toDate);
    }
}
