/*
 * Holds a theme's key, display name and drawable resource id, set once in the constructor and
 * afterwards only read through getters by ThemeAdapter.
 */
package com.talvaza.ggmsmultigym.theme.select;

import java.io.Serializable;

public class ThemeItem implements Serializable {

    private String key;
    private String name;
    private int imageRes;

    public ThemeItem(String key, String name, int imageRes) {
        this.key = key;
        this.name = name;
        this.imageRes = imageRes;
    }

    public String getKey() {
        return key;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }
}
