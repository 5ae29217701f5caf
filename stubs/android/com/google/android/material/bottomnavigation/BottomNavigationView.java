// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (Material Components for
// Android), which no registry reachable here serves. Written from the app's calls: the layout constructors
// (reading app:menu), setOnNavigationItemSelectedListener, getSelectedItemId, setSelectedItemId and
// OnNavigationItemSelectedListener. A bar with one tab (icon and title) per visible item of a real platform
// Menu filled by MenuInflater. The first item starts selected. Choosing a tab, by a tap or setSelectedItemId,
// asks the listener; the tab becomes the selected one unless the listener answers false (the app then checks
// the item itself).
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout bar;
    private final int selectedColor;
    private final int idleColor = 0x8A000000;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                new int[] {android.R.attr.colorPrimary, android.R.attr.colorBackground});
        selectedColor = a.getColor(0, 0xFF6200EE);
        if (getBackground() == null) {
            setBackgroundColor(a.getColor(1, Color.WHITE));
        }
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;

        menu = new PopupMenu(context, this).getMenu();
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "menu", 0);
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        // One selected item at a time: each group checkable and exclusive.
        for (int i = 0; i < menu.size(); i++) {
            menu.setGroupCheckable(menu.getItem(i).getGroupId(), true, true);
        }
        if (menu.size() > 0) {
            menu.getItem(0).setChecked(true);
        }

        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setMinimumHeight(Math.round(56 * density));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every visible item becomes a tab here, however many there are, while the library throws
        // once the menu holds more than five.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setId(item.getItemId());
            tab.setClickable(true);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            int size = Math.round(24 * density);
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));
            // Every tab always shows its title here, while the library's default label mode hides
            // the titles of unselected tabs when there are more than three items.
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setSingleLine(true);
            tab.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        showSelection();
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemId() {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return menu.getItem(i).getItemId();
            }
        }
        return View.NO_ID;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        boolean refused = listener != null && !listener.onNavigationItemSelected(item);
        if (!refused) {
            item.setChecked(true);
        }
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            MenuItem item = menu.findItem(tab.getId());
            boolean selected = item != null && item.isChecked();
            int color = selected ? selectedColor : idleColor;
            tab.setSelected(selected);
            ((ImageView) tab.getChildAt(0)).setImageTintList(ColorStateList.valueOf(color));
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
    }
}
