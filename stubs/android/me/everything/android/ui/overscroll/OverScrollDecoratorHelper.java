// Stand-in for me.everything.android.ui.overscroll.OverScrollDecoratorHelper (the overscroll-decor library),
// which no registry reachable here serves. Written from the app's one call, setUpOverScroll(RecyclerView,
// ORIENTATION_HORIZONTAL): instead of the library's elastic bounce it turns on the platform's own overscroll
// effect for the list, in either orientation.
package me.everything.android.ui.overscroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets the list's overscroll mode to always and returns a handle whose detach restores the mode
 * read before.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static IOverScrollDecor setUpOverScroll(final RecyclerView recyclerView, int orientation) {
        if (orientation != ORIENTATION_HORIZONTAL && orientation != ORIENTATION_VERTICAL) {
            throw new IllegalArgumentException("orientation");
        }
        final int before = recyclerView.getOverScrollMode();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        return new IOverScrollDecor() {
            @Override
            public View getView() {
                return recyclerView;
            }

            @Override
            public void detach() {
                recyclerView.setOverScrollMode(before);
            }
        };
    }
}
