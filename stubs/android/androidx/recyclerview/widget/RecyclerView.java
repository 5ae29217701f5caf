// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView), which no registry reachable
// here serves. Written from the app's calls: the layout constructors (reading app:layoutManager, as the salary
// screens set no layout manager in code), setAdapter/getAdapter, setLayoutManager/getLayoutManager,
// setHasFixedSize, scrollToPosition, addOnScrollListener, the HORIZONTAL/VERTICAL/SCROLL_STATE_IDLE constants,
// and the nested Adapter (onCreateViewHolder, onBindViewHolder, getItemCount, getItemViewType,
// notifyDataSetChanged, notifyItemInserted, notifyItemRemoved, notifyItemRangeChanged), ViewHolder (itemView,
// getAdapterPosition), LayoutManager (the members that LinearLayoutPagerManager and the zoom manager override or
// call), LayoutParams, OnScrollListener, Recycler and State.
// It is a plain ViewGroup that keeps one view holder per adapter item (no recycling pool): the adapter creates
// and binds a row for every item, and the layout manager measures and places all rows, offset by its scroll
// position. A drag scrolls the list; onScrolled fires on each scroll and whenever a layout changes the range of
// visible rows (so also after scrollToPosition).
// Rows that notifyItemRangeChanged names are bound again on the next layout pass, as in the library.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreateViewHolder runs for every item up front and getChildCount equals the item count, while
 * in the library both follow only the rows on screen.
 */
public class RecyclerView extends ViewGroup {

    private static final String TAG = "RecyclerView";

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /** One holder per adapter position, in position order; child i of this view is mHolders.get(i).itemView. */
    final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();

    Adapter mAdapter;
    LayoutManager mLayout;
    private boolean mHasFixedSize;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mDownX;
    private float mDownY;

    /** Visible range seen by the last layout, to tell listeners when a layout changed it. */
    private int mLastFirstVisible = NO_POSITION;
    private int mLastLastVisible = NO_POSITION;

    /** Set while onLayout runs: a layout asked for then would be dropped, so it is posted instead. */
    private boolean mInLayout;
    private final Runnable mRelayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mState.mOwner = this;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(true);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layoutManager".equals(attrs.getAttributeName(i))) {
                    createLayoutManager(context, attrs.getAttributeValue(i), attrs, defStyleAttr);
                }
            }
        }
    }

    /** app:layoutManager names the class, in full, from this package, or (with a leading dot) the app's. */
    private void createLayoutManager(Context context, String className, AttributeSet attrs, int defStyleAttr) {
        if (className == null || className.trim().isEmpty()) {
            return;
        }
        className = className.trim();
        if (className.startsWith(".")) {
            className = context.getPackageName() + className;
        } else if (!className.contains(".")) {
            className = RecyclerView.class.getPackage().getName() + "." + className;
        }
        try {
            Class<? extends LayoutManager> type =
                    Class.forName(className, false, context.getClassLoader()).asSubclass(LayoutManager.class);
            LayoutManager manager;
            try {
                Constructor<? extends LayoutManager> constructor =
                        type.getConstructor(Context.class, AttributeSet.class, int.class, int.class);
                manager = constructor.newInstance(context, attrs, defStyleAttr, 0);
            } catch (NoSuchMethodException e) {
                manager = type.getConstructor().newInstance();
            }
            setLayoutManager(manager);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Unable to create the layout manager " + className, e);
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only an optimisation in the library; every change here lays the list out again anyway.
        mHasFixedSize = hasFixedSize;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        if (mLayout != null) {
            mLayout.onAdapterSwapped();
        }
        rebuildAll();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (layout != null && layout.mRecyclerView != null) {
            throw new IllegalArgumentException(layout + " already belongs to " + layout.mRecyclerView);
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        relayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void scrollToPosition(int position) {
        if (mLayout == null) {
            Log.e(TAG, "scrollToPosition needs a layout manager: none is set");
            return;
        }
        mLayout.scrollToPosition(position);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    // ---------------------------------------------------------------- holders

    /** Drops every holder and creates and binds one for each item of the adapter. */
    private void rebuildAll() {
        for (ViewHolder holder : mHolders) {
            holder.mPosition = NO_POSITION;
            holder.mOwner = null;
        }
        mHolders.clear();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = createHolder(position);
            mHolders.add(holder);
            addView(holder.itemView, position);
            bindHolder(holder, position);
        }
        relayout();
    }

    @SuppressWarnings("unchecked")
    private ViewHolder createHolder(int position) {
        int viewType = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, viewType);
        if (holder == null) {
            throw new IllegalStateException("onCreateViewHolder returned no ViewHolder for view type " + viewType);
        }
        if (holder.itemView.getParent() != null) {
            throw new IllegalStateException("onCreateViewHolder returned a row view that already has a parent"
                    + " (inflate rows with attachToRoot false)");
        }
        holder.mItemViewType = viewType;
        holder.mOwner = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        holder.mPosition = position;
        mAdapter.onBindViewHolder(holder, position);
    }

    private void renumberFrom(int start) {
        for (int i = start; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    /** Falls back to a full rebuild when the adapter's count no longer matches the holders. */
    private boolean inStep() {
        if (mAdapter == null || mAdapter.getItemCount() != mHolders.size()) {
            rebuildAll();
            return false;
        }
        return true;
    }

    /** Asks for a layout, also from within one (say, from a scroll listener that onLayout calls). */
    void relayout() {
        if (mInLayout) {
            post(mRelayout);
        } else {
            requestLayout();
        }
    }

    void onDataSetChanged() {
        // All holders are dropped and created anew at once, so onCreateViewHolder and
        // onBindViewHolder run for every item inside the notify call, while the library only marks
        // its holders invalid and rebinds them, reused, during the next layout.
        rebuildAll();
    }

    void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart < 0 || positionStart > mHolders.size()) {
            rebuildAll();
            return;
        }
        // New rows are created here and bound below, inside the notify call, while the library
        // creates and binds them during its next layout pass.
        for (int i = 0; i < itemCount; i++) {
            int position = positionStart + i;
            if (position >= mAdapter.getItemCount()) {
                break;
            }
            ViewHolder holder = createHolder(position);
            mHolders.add(position, holder);
            addView(holder.itemView, position);
        }
        renumberFrom(positionStart);
        if (inStep()) {
            for (int i = 0; i < itemCount; i++) {
                bindHolder(mHolders.get(positionStart + i), positionStart + i);
            }
            relayout();
        }
    }

    void onItemRangeRemoved(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount && positionStart < mHolders.size() && positionStart >= 0; i++) {
            ViewHolder holder = mHolders.remove(positionStart);
            holder.mPosition = NO_POSITION;
            holder.mOwner = null;
            removeView(holder.itemView);
        }
        renumberFrom(Math.max(positionStart, 0));
        if (inStep()) {
            relayout();
        }
    }

    void onItemRangeChanged(int positionStart, int itemCount) {
        if (!inStep()) {
            return;
        }
        int end = Math.min(positionStart + itemCount, mHolders.size());
        for (int position = Math.max(positionStart, 0); position < end; position++) {
            mHolders.get(position).mChanged = true;
        }
        relayout();
    }

    /** Binds the rows changed since the last layout, as the library does on its next layout pass (measure or layout). */
    private void bindChanged() {
        for (int position = 0; position < mHolders.size(); position++) {
            ViewHolder holder = mHolders.get(position);
            if (!holder.mChanged) {
                continue;
            }
            holder.mChanged = false;
            if (mAdapter.getItemViewType(position) != holder.mItemViewType) {
                holder.mPosition = NO_POSITION;
                holder.mOwner = null;
                removeView(holder.itemView);
                holder = createHolder(position);
                mHolders.set(position, holder);
                addView(holder.itemView, position);
            }
            bindHolder(holder, position);
        }
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        bindChanged();
        mLayout.setMeasureSpecs(widthSpec, heightSpec);
        mLayout.onLayoutChildren(mRecycler, mState);
        int width = chooseSize(widthSpec, mLayout.mContentWidth + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth());
        int height = chooseSize(heightSpec, mLayout.mContentHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
    }

    private static int chooseSize(int spec, int desired, int min) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, Math.max(desired, min));
            default:
                return Math.max(desired, min);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mInLayout = true;
        try {
            bindChanged();
            mLayout.setMeasureSpecs(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            mLayout.onLayoutChildren(mRecycler, mState);
            int first = mLayout.firstVisiblePosition(false);
            int last = mLayout.lastVisiblePosition();
            if (first != mLastFirstVisible || last != mLastLastVisible) {
                mLastFirstVisible = first;
                mLastLastVisible = last;
                dispatchOnScrolled(0, 0);
            }
        } finally {
            mInLayout = false;
        }
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public void scrollBy(int x, int y) {
        // This returns silently, while the library logs an error before returning when no layout
        // manager is set.
        if (mLayout == null) {
            return;
        }
        int dx = mLayout.canScrollHorizontally() ? x : 0;
        int dy = mLayout.canScrollVertically() ? y : 0;
        scrollByInternal(dx, dy);
    }

    private boolean scrollByInternal(int dx, int dy) {
        int consumedX = dx != 0 ? mLayout.scrollHorizontallyBy(dx, mRecycler, mState) : 0;
        int consumedY = dy != 0 ? mLayout.scrollVerticallyBy(dy, mRecycler, mState) : 0;
        if (consumedX != 0 || consumedY != 0) {
            invalidate();
            mLastFirstVisible = mLayout.firstVisiblePosition(false);
            mLastLastVisible = mLayout.lastVisiblePosition();
            dispatchOnScrolled(consumedX, consumedY);
            return true;
        }
        return false;
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    private boolean startsDrag(float x, float y) {
        boolean horizontal = mLayout.canScrollHorizontally() && Math.abs(x - mDownX) > mTouchSlop;
        boolean vertical = mLayout.canScrollVertically() && Math.abs(y - mDownY) > mTouchSlop;
        if (horizontal || vertical) {
            setScrollState(SCROLL_STATE_DRAGGING);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null || (!mLayout.canScrollHorizontally() && !mLayout.canScrollVertically())) {
            return false;
        }
        // Only the event's first pointer is followed here, while the library tracks the active
        // pointer id and hands the drag on through ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && startsDrag(e.getX(), e.getY())) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || (!mLayout.canScrollHorizontally() && !mLayout.canScrollVertically())) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && !startsDrag(e.getX(), e.getY())) {
                    return true;
                }
                // When the drag starts in this method, the touch slop is not taken off the first
                // delta. With mLastTouchY at the down point y=100, a slop of 8 and a move to y=90,
                // this scrolls 10 px, while the library takes the slop off and scrolls 2.
                int dx = mLayout.canScrollHorizontally() ? Math.round(mLastTouchX - e.getX()) : 0;
                int dy = mLayout.canScrollVertically() ? Math.round(mLastTouchY - e.getY()) : 0;
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                scrollByInternal(dx, dy);
                return true;
            // The drag ends at once with no fling, while the library flings with the lift-off
            // velocity and passes through SCROLL_STATE_SETTLING before IDLE.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.mContentHeight : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.scrollOffsetFromStart() : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically()
                ? getHeight() - getPaddingTop() - getPaddingBottom() : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.mContentWidth : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.scrollOffsetFromStart() : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally()
                ? getWidth() - getPaddingLeft() - getPaddingRight() : super.computeHorizontalScrollExtent();
    }

    // ================================================================ nested classes

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(mRecyclerViews)) {
                view.onDataSetChanged();
            }
        }

        /**
         * No item animations run in this stub, while the library's default ItemAnimator animates
         * inserted, removed and changed rows, so there they move over a short while rather than at
         * once.
         */
        public final void notifyItemInserted(int position) {
            for (RecyclerView view : new ArrayList<>(mRecyclerViews)) {
                view.onItemRangeInserted(position, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView view : new ArrayList<>(mRecyclerViews)) {
                view.onItemRangeRemoved(position, 1);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView view : new ArrayList<>(mRecyclerViews)) {
                view.onItemRangeChanged(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;
        /** Changed since its last bind: bound again on the next layout pass. */
        boolean mChanged;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("a ViewHolder needs an item view");
            }
            this.itemView = itemView;
        }

        /** The adapter position this holder is bound to, or NO_POSITION once its item is gone. */
        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Hands the layout manager the row view of a position, with layout params the manager accepts. */
    public final class Recycler {

        /**
         * This hands back the view as already bound and binds nothing, while the library's
         * getViewForPosition creates or binds a holder as needed.
         */
        View getViewForPosition(int position) {
            View view = mHolders.get(position).itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                view.setLayoutParams(mLayout.generateDefaultLayoutParams());
            } else if (!(lp instanceof LayoutParams) || !mLayout.checkLayoutParams((LayoutParams) lp)) {
                view.setLayoutParams(mLayout.generateLayoutParams(lp));
            }
            return view;
        }
    }

    public static class State {

        RecyclerView mOwner;

        /** Number of items laid out: one per adapter item. */
        public int getItemCount() {
            return mOwner == null ? 0 : mOwner.mHolders.size();
        }
    }

    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;
        int mWidth;
        int mHeight;
        int mWidthMode;
        int mHeightMode;
        /** Size of all rows along each axis, set by the last layout; the RecyclerView wraps to it. */
        int mContentWidth;
        int mContentHeight;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof MarginLayoutParams) {
                return new LayoutParams((MarginLayoutParams) lp);
            }
            return new LayoutParams(lp);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void onLayoutChildren(Recycler recycler, State state) {
            Log.e(TAG, getClass().getName() + " lays out no rows: it does not override onLayoutChildren");
        }

        public void scrollToPosition(int position) {
        }

        /** Width of the RecyclerView: the measure spec's size while measuring, its real width while laying out. */
        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        /** Number of items of the adapter of the RecyclerView, 0 without one. */
        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.mAdapter;
            return adapter == null ? 0 : adapter.getItemCount();
        }

        void setMeasureSpecs(int widthSpec, int heightSpec) {
            mWidthMode = MeasureSpec.getMode(widthSpec);
            mHeightMode = MeasureSpec.getMode(heightSpec);
            mWidth = mWidthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthSpec);
            mHeight = mHeightMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightSpec);
        }

        void onAdapterSwapped() {
        }

        int scrollOffsetFromStart() {
            return 0;
        }

        int firstVisiblePosition(boolean completely) {
            return NO_POSITION;
        }

        int lastVisiblePosition() {
            return NO_POSITION;
        }
    }
}
