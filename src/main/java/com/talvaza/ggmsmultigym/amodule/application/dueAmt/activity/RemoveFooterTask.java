/*
 * Runs after the footer delay: it drops the null footer row, notifies the adapter, then advances
 * pageNo and requests that page.
 */
package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

/**
 * Task that removes the loading footer and fetches the next page.
 */
class RemoveFooterTask implements Runnable {
    private final LoadMoreCallback callback;

    RemoveFooterTask(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.pageListener.owner.dueItems.remove(callback.pageListener.owner.dueItems.size() - 1);
        // After the removal, size equals the footer's old index.
        callback.pageListener.owner.adapter.notifyItemRemoved(callback.pageListener.owner.dueItems.size());
        callback.pageListener.owner.pageNo++;
        callback.pageListener.owner.fetchDuePage(callback.pageListener.reportType, callback.pageListener.owner.pageNo);
    }
}
