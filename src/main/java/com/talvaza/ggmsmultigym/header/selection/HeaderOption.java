/*
 * Serializable value for one selectable header, carrying a name shown on the radio button, a label
 * shown beside it and an id reported when it is chosen; the no-argument constructor leaves all
 * three null.
 */
package com.talvaza.ggmsmultigym.header.selection;

import java.io.Serializable;

public class HeaderOption implements Serializable {
    private String name;
    private String label;
    private String id;

    public HeaderOption() {
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    // The first argument is accepted but not stored.
    public HeaderOption(String ignored, String name, String label, String id) {
        this.name = name;
        this.label = label;
        this.id = id;
    }

}
