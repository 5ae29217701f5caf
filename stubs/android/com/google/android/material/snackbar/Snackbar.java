// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components for Android), which no
// registry reachable here serves. Written from the app's calls: make, show, dismiss, setAction,
// setActionTextColor, getView and the LENGTH_* durations. The bar is a plain view added at the bottom of the
// nearest CoordinatorLayout or of the window's content frame, and removed when its time is up.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Builds a dark message bar with an optional action button and adds it at the bottom of the
 * nearest CoordinatorLayout or content frame. make picks the parent, setAction arms the button,
 * show attaches the bar and posts its timeout, and dismiss detaches the bar and clears the static
 * current; dismiss is run by the timeout, by the action or by a newer bar's show.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The bar on screen now; showing another one replaces it, as only one is shown at a time. */
    private static Snackbar current;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final Button actionView;
    private final int duration;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        this.parent = parent;
        this.duration = duration;

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(dp(context, 16), dp(context, 6), dp(context, 8), dp(context, 6));
        view.setMinimumHeight(dp(context, 48));
        view.setElevation(dp(context, 6));
        view.setClickable(true);

        messageView = new TextView(context);
        messageView.setId(appId(context, "snackbar_text"));
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setText(text);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new Button(context, null, android.R.attr.borderlessButtonStyle);
        actionView.setId(appId(context, "snackbar_action"));
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        // A repeated show returns here and leaves the timeout running, unlike the library, which
        // restarts it.
        if (view.getParent() != null) {
            return;
        }
        if (current != null && current != this) {
            current.dismiss();
        }
        current = this;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The bar is added at once, with no slide animation and no swipe to dismiss, unlike the
        // library.
        parent.addView(view, lp);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            view.postDelayed(timeout, millis);
        }
    }

    public void dismiss() {
        view.removeCallbacks(timeout);
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
        if (current == this) {
            current = null;
        }
    }

    /** The nearest CoordinatorLayout above the view, else the window's content frame. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent p = view.getParent();
            view = p instanceof View ? (View) p : null;
        }
        return fallback;
    }

    /** The app's own id of that name (the library's ids land in the app's R), or none. */
    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
