// Stand-in for me.everything.android.ui.overscroll.IOverScrollDecor (the overscroll-decor library), which no
// registry reachable here serves: the handle OverScrollDecoratorHelper.setUpOverScroll returns (the app
// ignores it). getView gives the decorated view; detach takes the effect off again.
package me.everything.android.ui.overscroll;

import android.view.View;

/**
 * Handle that gives back the decorated view and takes the overscroll effect off again.
 */
public interface IOverScrollDecor {
    View getView();

    void detach();
}
