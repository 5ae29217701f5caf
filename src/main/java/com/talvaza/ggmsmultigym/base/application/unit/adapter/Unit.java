/*
 * Holds one unit of measure, its id and its name, as set by the caller. It is Serializable so
 * UnitAdapter can put a whole Unit into an Intent extra, and every field must stay serializable
 * for that.
 */
package com.talvaza.ggmsmultigym.base.application.unit.adapter;

import java.io.Serializable;

/**
 * One unit of measure (unitapi.php: id, unit). Serializable, as AddUnit receives it as the
 * "unitData" extra.
 */
public class Unit implements Serializable {
    private String id;
    private String unitName;

    public String getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
