// Stand-in for com.google.android.material.navigation.NavigationView (Material Components for Android), which
// no registry reachable here serves. Written from the app's calls: the layout constructors (reading app:menu
// and app:headerLayout), getMenu, getHeaderView, setNavigationItemSelectedListener, setItemIconTintList and
// OnNavigationItemSelectedListener; getChildAt(0) is the NavigationMenuView list. The menu is a real platform
// Menu filled by MenuInflater; the list shows the header, then one row per visible item (a submenu as its
// title followed by its visible items, each with icon, title and action view), and follows the menu's
// changes. A tap on a row hands the item to the listener; a checkable item the listener accepts is checked.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.internal.NavigationMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavigationView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final NavigationMenuView menuView;
    private final MenuAdapter adapter = new MenuAdapter();
    private final List<View> headers = new ArrayList<>();
    private final int maxWidth;
    private OnNavigationItemSelectedListener listener;
    /**
     * Null until set, so icons keep their own colours here, while the library tints them with a
     * theme colour by default and leaves them untinted only after setItemIconTintList(null).
     */
    private ColorStateList itemIconTint;
    private MenuItem checkedItem;

    private final ViewTreeObserver.OnPreDrawListener menuWatcher = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Menu items tell no view when they change, so every frame checks them; a change lays
            // the list out again before drawing.
            return !adapter.refresh();
        }
    };

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = Math.round(280 * context.getResources().getDisplayMetrics().density);
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
            setBackgroundColor(a.getColor(0, Color.WHITE));
            a.recycle();
        }
        menu = new PopupMenu(context, this).getMenu();

        menuView = new NavigationMenuView(context);
        menuView.setDivider(null);
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                if (row instanceof Row && !((Row) row).subheader) {
                    select(((Row) row).item);
                }
            }
        });
        addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            int headerRes = attrs.getAttributeResourceValue(RES_AUTO, "headerLayout", 0);
            if (headerRes != 0) {
                View header = LayoutInflater.from(context).inflate(headerRes, menuView, false);
                headers.add(header);
                menuView.addHeaderView(header, null, false);
            }
            int menuRes = attrs.getAttributeResourceValue(RES_AUTO, "menu", 0);
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
        }
        adapter.refresh();
        menuView.setAdapter(adapter);
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        // An index with no header throws IndexOutOfBoundsException here, while the library returns
        // null.
        return headers.get(index);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemIconTintList(ColorStateList tint) {
        itemIconTint = tint;
        adapter.notifyDataSetChanged();
    }

    private void select(MenuItem item) {
        if (!item.isEnabled()) {
            return;
        }
        boolean accepted = listener != null && listener.onNavigationItemSelected(item);
        if (accepted && item.isCheckable() && item != checkedItem) {
            if (checkedItem != null) {
                checkedItem.setChecked(false);
            }
            checkedItem = item;
            item.setChecked(true);
        }
        adapter.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(menuWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(menuWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        adapter.refresh();
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxWidth), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                break;
            default:
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** One list row: a menu item, or the title of a submenu above its items. */
    private static final class Row {
        final MenuItem item;
        final boolean subheader;
        final CharSequence title;
        final Drawable icon;
        final View actionView;
        final boolean checked;
        final boolean enabled;

        Row(MenuItem item, boolean subheader) {
            this.item = item;
            this.subheader = subheader;
            this.title = item.getTitle();
            this.icon = item.getIcon();
            this.actionView = item.getActionView();
            this.checked = item.isChecked();
            this.enabled = item.isEnabled();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Row)) {
                return false;
            }
            Row r = (Row) o;
            return item == r.item && subheader == r.subheader && Objects.equals(title, r.title)
                    && icon == r.icon && actionView == r.actionView && checked == r.checked
                    && enabled == r.enabled;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(item);
        }
    }

    private final class MenuAdapter extends BaseAdapter {
        private List<Row> rows = new ArrayList<>();

        /** Reads the menu again; tells the list and answers true when its rows changed. */
        boolean refresh() {
            List<Row> now = new ArrayList<>();
            // Items of different groups follow each other with no separator here, while the
            // library draws a divider line between groups.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                if (item.hasSubMenu()) {
                    if (item.getTitle() != null && item.getTitle().length() > 0) {
                        now.add(new Row(item, true));
                    }
                    Menu sub = item.getSubMenu();
                    for (int j = 0; j < sub.size(); j++) {
                        if (sub.getItem(j).isVisible()) {
                            now.add(new Row(sub.getItem(j), false));
                        }
                    }
                } else {
                    now.add(new Row(item, false));
                }
            }
            if (now.equals(rows)) {
                return false;
            }
            rows = now;
            notifyDataSetChanged();
            return true;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.get(position).item.getItemId();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Row row = rows.get(position);
            return !row.subheader && row.enabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            Row row = rows.get(position);
            TextView title = new TextView(context);
            title.setText(row.title);
            title.setSingleLine(true);
            if (row.subheader) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setTextColor(Color.GRAY);
                title.setPadding(Math.round(16 * density), Math.round(16 * density),
                        Math.round(16 * density), Math.round(8 * density));
                return title;
            }
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setMinimumHeight(Math.round(48 * density));
            line.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            if (row.checked) {
                line.setBackgroundColor(0x1F000000);
            }
            if (row.icon != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(row.icon);
                icon.setImageTintList(itemIconTint);
                int size = Math.round(24 * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = Math.round(32 * density);
                line.addView(icon, lp);
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            title.setEnabled(row.enabled);
            line.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (row.actionView != null) {
                ViewParent old = row.actionView.getParent();
                if (old instanceof ViewGroup) {
                    ((ViewGroup) old).removeView(row.actionView);
                }
                line.addView(row.actionView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return line;
        }
    }
}
