// Stand-in for AndroidX SwipeRefreshLayout (androidx.swiperefreshlayout:swiperefreshlayout), not served by any
// registry reachable here; written from the app's calls. Pulling the content down from its top past a
// trigger distance shows a spinner and calls onRefresh; setRefreshing shows or hides the spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Works as a pull-to-refresh container for the app's calls, but unlike AndroidX
 * SwipeRefreshLayout, whose circular spinner follows the finger during the pull and animates in
 * and out, this one has no pull animation: it adds a plain ProgressBar at a fixed spot near the
 * top only when refreshing starts, and hides it at once when refreshing stops.
 */
public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * density;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int padding = Math.round(6 * density);
        spinner.setPadding(padding, padding, padding, padding);
        spinner.setVisibility(GONE);
        int size = Math.round(40 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = Math.round(16 * density);
        spinner.setLayoutParams(lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            if (spinner.getParent() == null) {
                addView(spinner);
            } else {
                spinner.bringToFront();
            }
            spinner.setVisibility(VISIBLE);
        } else {
            spinner.setVisibility(GONE);
        }
    }

    /**
     * Only the first colour is used here, whereas AndroidX cycles the spinner through all the
     * given colours.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(getContext().getColor(colorRes));
        spinner.setBackground(circle);
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isEnabled() && !refreshing;
            case MotionEvent.ACTION_UP:
                if (dragging && ev.getY() - downY > triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                return true;
        }
    }
}
