// Stand-in for com.google.android.material.internal.NavigationMenuView (Material Components for Android), which
// no registry reachable here serves. Written from the app's use: it is NavigationView's first child, the
// scrolling list of the header and the menu rows (the app casts getChildAt(0) to it and calls View methods).
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView here, while the library's NavigationMenuView is a RecyclerView.
 */
public class NavigationMenuView extends ListView {

    public NavigationMenuView(Context context) {
        this(context, null);
    }

    public NavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
