/*
 * Lays out RecyclerView children so that each takes the view's extent along the scroll axis
 * divided by pageSizeRatio, letting that many items share one screen. Both layout-params factories
 * pass their result through applyPageSize. checkLayoutParams rejects params whose width no longer
 * matches the page size, and RecyclerView then regenerates them through generateLayoutParams,
 * which applies the current size again.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutPagerManager extends LinearLayoutManager {
    /**
     * Must be positive; for example, 2.5 on a 1080 px wide horizontal list gives 432 px items.
     */
    private double pageSizeRatio;
    private boolean scrollEnabled = true;
    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, double pageSizeRatio) {
        super(context, orientation, reverseLayout);
        this.pageSizeRatio = pageSizeRatio;
    }

    // Extent along the scroll axis divided by the ratio, so that this many items fill one screen
    private int calculatePageSize() {
        // Before the first layout, getWidth and getHeight return 0, so the page size is 0.
        double pageSize = (getOrientation() == HORIZONTAL) ? (float)getWidth() : (float)getHeight();
        // Rounds to the nearest pixel, e.g. 1000 / 3 = 333.3 gives 333.
        return (int)Math.round(pageSize / pageSizeRatio);
    }

    private RecyclerView.LayoutParams applyPageSize(RecyclerView.LayoutParams layoutParams) {
        int pageSize = calculatePageSize();
        if (getOrientation() == HORIZONTAL) {
            layoutParams.width = pageSize;
        } else {
            layoutParams.height = pageSize;
        }
        return layoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyPageSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyPageSize(super.generateLayoutParams(lp));
    }

    @Override
    public boolean canScrollHorizontally() {
        // Scrolling needs both the flag and the base orientation check, so a vertical manager
        // still reports no horizontal scrolling.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Params whose width differs from the current page size fail this check, so RecyclerView
        // passes them through generateLayoutParams, which resizes them for the current extent.
        return super.checkLayoutParams(lp) && lp.width == calculatePageSize();
    }
}
