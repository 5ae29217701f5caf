/*
 * Immutable tile description built by the caller and read by DashboardAdapter when binding and on
 * tap.
 */
package com.talvaza.ggmsmultigym.common.lists.dashboard.tiles;

/**
 * One dashboard tile: the id tells DashboardAdapter which screen a tap opens ("99" = no access),
 * iconRes is a drawable, value is the figure as the server sent it.
 */
public class DashboardItem {
    private final String id;
    /**
     * Passed to setImageResource, so it must be a valid drawable id.
     */
    private final int iconRes;
    private final String title;
    /**
     * Shown with setText as given; formatCount is not applied to it here.
     */
    private final String value;

    public DashboardItem(String id, int iconRes, String title, String value) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
