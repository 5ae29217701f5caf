// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView), which no registry
// reachable here serves. Written from the app's calls: the (Context, int spanCount) constructor (and the XML one,
// for app:layoutManager with app:spanCount). A vertical grid: rows go left to right into spanCount equal
// columns, a new line starting after every spanCount rows; each line is as tall as its tallest row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("span count must be at least 1: " + spanCount);
        }
        mSpanCount = spanCount;
    }

    /** The constructor that app:layoutManager uses: reads app:spanCount besides the linear attributes. */
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // An app:spanCount below 1 becomes 1 in this stub, while the library's setSpanCount throws
        // IllegalArgumentException.
        mSpanCount = Math.max(1, intAttribute(attrs, "spanCount", 1));
    }

    @Override
    int spanCountForLayout() {
        return mSpanCount;
    }
}
