// Stand-in for AndroidX CoordinatorLayout (androidx.coordinatorlayout:coordinatorlayout), not served by any
// registry reachable here; written from the app's calls. Children are laid out as in a FrameLayout; a child's
// Behavior then gets onLayoutChild, and the nested scrolls of descendants are handed to the behaviors.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                           View target, int axes, int type) {
            return false;
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;
        boolean nestedScrollAccepted;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only the FrameLayout attributes are read, so a behavior comes only from setBehavior.
         * CoordinatorLayout also reads layout_behavior here and builds the named Behavior.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }
    }

    private static final int TYPE_TOUCH = 0;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child is placed as in a FrameLayout, and the result of onLayoutChild is ignored.
        // CoordinatorLayout lets the behavior lay out the child and places the child itself only
        // when that returns false, and it also honours anchors and dependencies.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Behavior behavior = ((LayoutParams) child.getLayoutParams()).behavior;
            if (child.getVisibility() != GONE && behavior != null) {
                behavior.onLayoutChild(this, child, getLayoutDirection());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Only touch scrolls are passed, as type 0. Behaviors never get
            // onNestedScrollAccepted, onNestedPreScroll or onStopNestedScroll, which
            // CoordinatorLayout also forwards.
            lp.nestedScrollAccepted = view.getVisibility() != GONE && lp.behavior != null
                    && lp.behavior.onStartNestedScroll(this, view, child, target, axes, TYPE_TOUCH);
            handled |= lp.nestedScrollAccepted;
        }
        return handled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.nestedScrollAccepted && lp.behavior != null) {
                lp.behavior.onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                        TYPE_TOUCH);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).nestedScrollAccepted = false;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
