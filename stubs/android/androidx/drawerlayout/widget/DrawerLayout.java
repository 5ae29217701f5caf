// Stand-in for AndroidX DrawerLayout (androidx.drawerlayout:drawerlayout), not served by any registry reachable
// here; written from the app's calls. Children with a horizontal layout_gravity are drawers: hidden while
// closed, shown over the scrimmed content while open. A tap on the content closes an open drawer.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends FrameLayout and opens or closes drawers instantly. The AndroidX DrawerLayout extends
 * ViewGroup and slides drawers with a drag helper and edge swipes.
 */
public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        /**
         * This stub never calls it. AndroidX reports the idle, dragging and settling states
         * through it.
         */
        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private final Set<View> openDrawers = new HashSet<>();
    private final Paint scrimPaint = new Paint();
    private int scrimColor = 0x99000000;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void openDrawer(View drawerView) {
        checkDrawer(drawerView);
        if (openDrawers.add(drawerView)) {
            drawerView.setVisibility(VISIBLE);
            invalidate();
            // Slide offset 1 and onDrawerOpened are sent together, with no offsets in between.
            // AndroidX animates by default and calls onDrawerOpened only when the drawer settles
            // open.
            for (DrawerListener l : new ArrayList<>(listeners)) {
                l.onDrawerSlide(drawerView, 1f);
                l.onDrawerOpened(drawerView);
            }
        }
    }

    public void openDrawer(int gravity) {
        openDrawer(requireDrawer(gravity));
    }

    public void closeDrawer(View drawerView) {
        checkDrawer(drawerView);
        if (openDrawers.remove(drawerView)) {
            drawerView.setVisibility(INVISIBLE);
            invalidate();
            // Likewise, closing jumps straight to offset 0 and onDrawerClosed, which AndroidX
            // reports only after the slide ends.
            for (DrawerListener l : new ArrayList<>(listeners)) {
                l.onDrawerSlide(drawerView, 0f);
                l.onDrawerClosed(drawerView);
            }
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(requireDrawer(gravity));
    }

    public boolean isDrawerOpen(View drawer) {
        checkDrawer(drawer);
        return openDrawers.contains(drawer);
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawer = findDrawer(drawerGravity);
        return drawer != null && openDrawers.contains(drawer);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child) && !openDrawers.contains(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        openDrawers.remove(child);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn at full strength over the whole layout after each non-drawer child.
        // AndroidX fades it with the drawer's slide offset.
        if (!isDrawer(child) && !openDrawers.isEmpty() && Color.alpha(scrimColor) > 0) {
            scrimPaint.setColor(scrimColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchOutsideOpenDrawers(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (openDrawers.isEmpty()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchOutsideOpenDrawers(ev)) {
            for (View drawer : new ArrayList<>(openDrawers)) {
                closeDrawer(drawer);
            }
        }
        return true;
    }

    private boolean touchOutsideOpenDrawers(MotionEvent ev) {
        if (openDrawers.isEmpty()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        for (View drawer : openDrawers) {
            if (x >= drawer.getLeft() && x < drawer.getRight() && y >= drawer.getTop() && y < drawer.getBottom()) {
                return false;
            }
        }
        return true;
    }

    private int horizontalGravity(int gravity) {
        if (gravity == -1) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof FrameLayout.LayoutParams
                && horizontalGravity(((FrameLayout.LayoutParams) lp).gravity) != 0;
    }

    private View findDrawer(int gravity) {
        int wanted = horizontalGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)
                    && horizontalGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity) == wanted) {
                return child;
            }
        }
        return null;
    }

    private View requireDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity 0x" + Integer.toHexString(gravity));
        }
        return drawer;
    }

    private void checkDrawer(View view) {
        if (view == null || view.getParent() != this || !isDrawer(view)) {
            throw new IllegalArgumentException("View " + view + " is not a drawer");
        }
    }
}
