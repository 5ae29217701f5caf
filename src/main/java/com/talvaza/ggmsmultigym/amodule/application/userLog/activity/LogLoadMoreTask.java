/*
 * Shows the next page of log rows after the loading delay: it removes the placeholder row that
 * LogScrollListener added, then asks the activity for the following page with the same filters
 * that the first page used.
 */
package com.talvaza.ggmsmultigym.amodule.application.userLog.activity;

class LogLoadMoreTask implements Runnable {
    final LogScrollListener scrollListener;

    LogLoadMoreTask(final LogScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        // The last entry is the null placeholder from onLoadMore, so it is removed before any new
        // rows are appended.
        this.scrollListener.responseListener.activity.logList.remove(this.scrollListener.responseListener.activity.logList.size() - 1);
        // After the removal, the list size equals the placeholder's old index, which is the
        // position reported to the adapter.
        this.scrollListener.responseListener.activity.logAdapter.notifyItemRemoved(this.scrollListener.responseListener.activity.logList.size());
        ULogHistory activity = this.scrollListener.responseListener.activity;
        // The pre-increment stores the new page in the activity before the request, so page 1
        // becomes a request for page 2.
        this.scrollListener.responseListener.activity.loadLogPage(this.scrollListener.responseListener.userId, ++activity.page, this.scrollListener.responseListener.date, this.scrollListener.responseListener.toDate, this.scrollListener.responseListener.orgId);
    }
}
