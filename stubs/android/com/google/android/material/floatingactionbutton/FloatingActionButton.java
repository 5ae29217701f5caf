// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material Components
// for Android), which no registry reachable here serves. Written from the app's calls: the layout
// constructors, hide(), show() and the ImageButton/View members (setOnClickListener, setImageResource,
// isShown, startAnimation, bringToFront, setVisibility). A round, raised button in the theme's accent
// colour; hide() takes it off the screen and show() brings it back.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = a.getColor(0, 0xFF03DAC5);
        a.recycle();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accent);
        // View applies an android:backgroundTint from the layout to this background too.
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(56 * density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setElevation(6 * density);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect at once here, while the library's hide() and show() animate the button's scale
     * and alpha, and hide() sets GONE only once that animation ends.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
