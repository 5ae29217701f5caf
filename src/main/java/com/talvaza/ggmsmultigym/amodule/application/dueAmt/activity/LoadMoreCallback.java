/*
 * Serves as the adapter's load-more hook: once enough rows are shown, it appends a null footer row
 * and posts a RemoveFooterTask to run three seconds later.
 */
package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

import android.os.Handler;

import com.talvaza.ggmsmultigym.base.app.due.adapter.DueAmtAdapter;

/**
 * Adds a loading footer and schedules the next page once a full page has been shown.
 */
class LoadMoreCallback implements DueAmtAdapter.LoadMoreListener {
    final PageLoadListener pageListener;

    LoadMoreCallback(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onLoadMore() {
        // Requires at least 50 rows and no pending footer; fetchDuePage's response resets
        // footerState to empty, which allows the next footer.
        if (pageListener.owner.dueItems.size() > 49 && pageListener.owner.footerState.equals("")) {
            pageListener.owner.footerState = "one time";
            pageListener.owner.dueItems.add(null);
            pageListener.owner.adapter.notifyItemInserted(pageListener.owner.dueItems.size() - 1);
            new Handler().postDelayed(new RemoveFooterTask(this), 3000);
        }
    }
}
