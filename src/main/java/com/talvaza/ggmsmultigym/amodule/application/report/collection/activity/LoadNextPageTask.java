/*
 * Removes the loading row and requests the next page with the original filter.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.collection.activity;

class LoadNextPageTask implements Runnable {
    final LoadMoreListener listener;

    LoadNextPageTask(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void run () {

        //remove loading item
        listener.response.report.items.remove(listener.response.report.items.size() - 1);
        // After the removal, the size equals the removed row's index.
        listener.response.report.adapter.notifyItemRemoved(listener.response.report.items.size());
        // page is incremented first, so the first run requests page 2.
        int nextPage = ++listener.response.report.page;
        listener.response.report.loadPage(listener.response.collection, listener.response.range, nextPage);
    }
}
