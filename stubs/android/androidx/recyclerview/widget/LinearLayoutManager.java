// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView), which no registry
// reachable here serves. Written from the app's calls: the (Context) and (Context, int orientation, boolean
// reverseLayout) constructors (and the XML one, for app:layoutManager), HORIZONTAL/VERTICAL, getOrientation,
// canScrollHorizontally/canScrollVertically, generateDefaultLayoutParams, getItemCount, scrollToPosition,
// findFirstVisibleItemPosition, findFirstCompletelyVisibleItemPosition and findLastVisibleItemPosition, and the
// LayoutManager methods that LinearLayoutPagerManager and the zoom manager override (onLayoutChildren,
// scrollHorizontallyBy, scrollVerticallyBy).
// It measures every row and stacks the rows along its orientation (from the end edge when reverseLayout is
// set), shifted by its scroll offset; scrollToPosition scrolls the least distance that shows the item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    /** How far the rows are scrolled from their first position, in pixels (never negative). */
    private int mOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    /** Room for rows along the orientation, after padding, as of the last layout. */
    private int mSpace;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /** The constructor that app:layoutManager uses: reads android:orientation and app:reverseLayout. */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only these two attributes are read here, while the library's XML constructor also
        // applies app:stackFromEnd.
        this(context, intAttribute(attrs, "orientation", VERTICAL), booleanAttribute(attrs, "reverseLayout", false));
    }

    static int intAttribute(AttributeSet attrs, String name, int defaultValue) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeIntValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    static boolean booleanAttribute(AttributeSet attrs, String name, boolean defaultValue) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeBooleanValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Rows laid side by side across the orientation; a grid has more than one. */
    int spanCountForLayout() {
        return 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is measured and placed, on screen or not, and every item is a child of the
        // RecyclerView, while the library lays out only the rows that fit and recycles the rest,
        // so its getChildCount counts just those.
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return;
        }
        boolean vertical = mOrientation == VERTICAL;
        int count = state.getItemCount();
        int spans = Math.max(1, spanCountForLayout());

        int padStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int padEnd = vertical ? rv.getPaddingBottom() : rv.getPaddingRight();
        int crossPadStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int crossPadEnd = vertical ? rv.getPaddingRight() : rv.getPaddingBottom();
        int mainSize = vertical ? getHeight() : getWidth();
        int mainMode = vertical ? mHeightMode : mWidthMode;
        int crossSize = vertical ? getWidth() : getHeight();
        int crossMode = vertical ? mWidthMode : mHeightMode;
        int crossRoom = Math.max(0, crossSize - crossPadStart - crossPadEnd);
        // Integer division leaves the remainder unused: 1000 px across 3 spans gives cells of 333
        // px and 1 px free at the end, while the library's grid spreads such leftover pixels over
        // the span borders.
        int cell = crossRoom / spans;

        // measure every row; a line holds `spans` rows and is as long as its longest row
        int lines = (count + spans - 1) / spans;
        int[] lineSize = new int[lines];
        int widestRow = 0;
        for (int position = 0; position < count; position++) {
            View child = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainDimension = vertical ? lp.height : lp.width;
            int crossDimension = vertical ? lp.width : lp.height;

            int crossSpec;
            if (spans > 1) {
                int cellMode = crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
                crossSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, cellMode),
                        crossMargins, crossDimension);
            } else {
                crossSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(crossSize, crossMode),
                        crossPadStart + crossPadEnd + crossMargins, crossDimension);
            }
            int mainSpec;
            if (mainDimension >= 0) {
                mainSpec = MeasureSpec.makeMeasureSpec(mainDimension, MeasureSpec.EXACTLY);
            } else if (mainDimension == ViewGroup.LayoutParams.MATCH_PARENT && mainMode != MeasureSpec.UNSPECIFIED) {
                mainSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - padStart - padEnd - mainMargins),
                        MeasureSpec.EXACTLY);
            } else {
                mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (vertical) {
                child.measure(crossSpec, mainSpec);
            } else {
                child.measure(mainSpec, crossSpec);
            }
            int rowMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            int rowCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins;
            lineSize[position / spans] = Math.max(lineSize[position / spans], rowMain);
            widestRow = Math.max(widestRow, rowCross);
        }
        int contentMain = 0;
        for (int size : lineSize) {
            contentMain += size;
        }
        int contentCross;
        if (spans > 1) {
            contentCross = crossMode == MeasureSpec.UNSPECIFIED ? widestRow * spans : crossRoom;
        } else {
            contentCross = widestRow;
        }
        if (vertical) {
            mContentHeight = contentMain;
            mContentWidth = contentCross;
        } else {
            mContentWidth = contentMain;
            mContentHeight = contentCross;
        }
        mSpace = mainMode == MeasureSpec.UNSPECIFIED ? contentMain : Math.max(0, mainSize - padStart - padEnd);

        // resolve a pending scrollToPosition: scroll the least distance that shows its line
        if (mPendingPosition != RecyclerView.NO_POSITION && count > 0 && mainMode == MeasureSpec.EXACTLY) {
            int line = Math.max(0, Math.min(mPendingPosition, count - 1)) / spans;
            int lineStart = 0;
            for (int i = 0; i < line; i++) {
                lineStart += lineSize[i];
            }
            int lineEnd = lineStart + lineSize[line];
            if (lineStart < mOffset || lineEnd - lineStart > mSpace) {
                mOffset = lineStart;
            } else if (lineEnd > mOffset + mSpace) {
                mOffset = lineEnd - mSpace;
            }
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mOffset = Math.max(0, Math.min(mOffset, Math.max(0, contentMain - mSpace)));

        // place the rows
        int edgeEnd = padStart + mSpace;
        int lineStart = 0;
        for (int position = 0; position < count; position++) {
            int line = position / spans;
            if (position > 0 && position % spans == 0) {
                lineStart += lineSize[line - 1];
            }
            View child = rv.mHolders.get(position).itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int shifted = lineStart - mOffset;
            int mainStart = mReverseLayout ? edgeEnd - shifted - lineSize[line] : padStart + shifted;
            int crossStart = crossPadStart + (spans > 1 ? (position % spans) * cell : 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left;
            int top;
            if (vertical) {
                left = crossStart + lp.leftMargin;
                top = mainStart + lp.topMargin;
            } else {
                left = mainStart + lp.leftMargin;
                top = crossStart + lp.topMargin;
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollRowsBy(dx) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollRowsBy(dy) : 0;
    }

    /** Moves the rows by up to delta pixels (positive: towards the later items) and returns the distance moved. */
    private int scrollRowsBy(int delta) {
        if (mRecyclerView == null || delta == 0 || getChildCount() == 0) {
            return 0;
        }
        int contentMain = mOrientation == VERTICAL ? mContentHeight : mContentWidth;
        int maxOffset = Math.max(0, contentMain - mSpace);
        int wanted = mReverseLayout ? -delta : delta;
        int newOffset = Math.max(0, Math.min(mOffset + wanted, maxOffset));
        int moved = newOffset - mOffset;
        mOffset = newOffset;
        int consumed = mReverseLayout ? -moved : moved;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mOrientation == VERTICAL) {
                child.offsetTopAndBottom(-consumed);
            } else {
                child.offsetLeftAndRight(-consumed);
            }
        }
        return consumed;
    }

    /** Takes effect at the next layout, which this asks for. */
    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        if (mRecyclerView != null) {
            mRecyclerView.relayout();
        }
    }

    public int findFirstVisibleItemPosition() {
        return firstVisiblePosition(false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return firstVisiblePosition(true);
    }

    public int findLastVisibleItemPosition() {
        return lastVisiblePosition();
    }

    @Override
    void onAdapterSwapped() {
        mOffset = 0;
        mPendingPosition = RecyclerView.NO_POSITION;
    }

    @Override
    int scrollOffsetFromStart() {
        int contentMain = mOrientation == VERTICAL ? mContentHeight : mContentWidth;
        return mReverseLayout ? Math.max(0, contentMain - mSpace) - mOffset : mOffset;
    }

    /** Whether the laid-out row at this position shows between the paddings, partly or (completely) whole. */
    private boolean isShown(int position, boolean completely) {
        RecyclerView rv = mRecyclerView;
        View child = rv.mHolders.get(position).itemView;
        if (!child.isLaidOut()) {
            return false;
        }
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int childStart = vertical ? child.getTop() : child.getLeft();
        int childEnd = vertical ? child.getBottom() : child.getRight();
        if (completely) {
            return childStart >= start && childEnd <= end;
        }
        return childStart < end && childEnd > start;
    }

    @Override
    int firstVisiblePosition(boolean completely) {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        for (int position = 0; position < mRecyclerView.mHolders.size(); position++) {
            if (isShown(position, completely)) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    int lastVisiblePosition() {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        for (int position = mRecyclerView.mHolders.size() - 1; position >= 0; position--) {
            if (isShown(position, false)) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
