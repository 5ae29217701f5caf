/*
 * Rescales every attached child after each layout pass and each scroll step, in either
 * orientation. scaleChildren measures each child's centre against the list's centre along the
 * scroll axis and sets a scale that falls linearly from 1 to 1 - shrinkAmount.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows the item at the centre at full size and shrinks the others
 * the further they are from it.
 */
public class ZoomInLayoutManager extends LinearLayoutManager {

    // An item whose centre lies shrinkDistance of half the list's extent or further from the
    // list's centre is drawn at 1 - shrinkAmount of its size; nearer items shrink in proportion.
    private final float shrinkAmount = 0.15f;
    private final float shrinkDistance = 0.9f;

    public ZoomInLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Scaling right after the superclass lays out means the first frame is already scaled.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling after the scroll uses the children's new positions; the scrolled amount is
        // returned untouched, so scrolling itself behaves as in LinearLayoutManager.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    // Scale follows each child's distance from the centre along the scroll axis.
    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float midpoint = (horizontal ? getWidth() : getHeight()) / 2f;
        float fullShrinkAt = shrinkDistance * midpoint;
        // A list not yet measured has zero width or height; returning here avoids dividing by
        // zero.
        if (fullShrinkAt <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // getLeft and getRight ignore the scale, so an already scaled child is measured at its
            // laid-out place.
            float childMidpoint = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // Example: width 1000 gives midpoint 500 and fullShrinkAt 450; a child centred at 725
            // is 225 away, giving scale 1 - 0.15 × 225 / 450 = 0.925, and one 450 or more away is
            // clamped and drawn at 0.85.
            float distance = Math.min(fullShrinkAt, Math.abs(midpoint - childMidpoint));
            float scale = 1f - shrinkAmount * distance / fullShrinkAt;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
