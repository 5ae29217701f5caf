/*
 * Hides a BottomNavigationView inside a CoordinatorLayout by sliding it down by its own height
 * while vertical nested scrolls move content forward, and slides it back when they move content
 * backward. onLayoutChild records the height on each layout, and the scroll callbacks reuse that
 * height as the hide offset, so a layout has to happen before the first hide.
 */
package com.talvaza.ggmsmultigym.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    /**
     * Zero until the first layout; a hide before then animates to translation 0 and leaves the bar
     * in place.
     */
    private int viewHeight;
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull BottomNavigationView child, int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View directTargetChild,
                     @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are accepted, so horizontal ones never reach
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only the distance the scrolling child actually consumed counts; a consumed distance of
        // zero, as at the end of a list, changes nothing.
        if (dyConsumed > 0) {
            animateHide(child);
        } else if (dyConsumed < 0) {
            animateShow(child);
        }
    }

    private void animateHide(BottomNavigationView view) {
        view.clearAnimation();
        // Translating by the full height, e.g. 56 px for a 56 px bar, moves the bar just out of
        // its laid-out slot over 200 ms.
        view.animate().translationY(viewHeight).setDuration(200);
    }

    private void animateShow(BottomNavigationView view) {
        view.clearAnimation();
        view.animate().translationY(0).setDuration(200);
    }
}
