/*
 * Answers the adapter's load-more event by adding a loading row and, three seconds later, starting
 * the next page load.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.collection.activity;

import android.os.Handler;

import com.talvaza.ggmsmultigym.module.app.report.collection.list.CollectionAdapter;

class LoadMoreListener implements CollectionAdapter.OnLoadMoreListener {
    final CollectionResponse response;

    LoadMoreListener(CollectionResponse response) {
        this.response = response;
    }


    @Override
    public void onLoadMore() {
        // Only a list of at least 40 rows pages further. The loadState check stops a second
        // request while one is pending.
        if (response.report.items.size() > 39) {
            if (response.report.loadState.equals("")) {

                // a null item stands for the loading row until the next page arrives
                response.report.loadState = "one time";
                response.report.items.add(null);
                response.report.adapter.notifyItemInserted(response.report.items.size() - 1);

                Handler handler = new Handler();
                handler.postDelayed(new LoadNextPageTask(this), 3000);
            }
        }
    }
}
