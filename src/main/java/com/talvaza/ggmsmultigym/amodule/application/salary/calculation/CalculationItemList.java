/*
 * ArrayList of CalculationItem whose Object-typed lookups and removal first check the argument's
 * type, and only then reach ArrayList through typed helpers that match by CalculationItem.equals.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.calculation;

import java.util.ArrayList;

public final class CalculationItemList extends ArrayList<CalculationItem> {
    /**
     * Null and objects of other types give false without any search, so contains(null) is false
     * even if a null was added, while containsItem(null) would find it.
     */
    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof CalculationItem) {
            return containsItem((CalculationItem) obj);
        }
        return false;
    }

    public boolean containsItem(CalculationItem calculationItem) {
        return super.contains(calculationItem);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof CalculationItem) {
            return indexOfItem((CalculationItem) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof CalculationItem) {
            return lastIndexOfItem((CalculationItem) obj);
        }
        return -1;
    }

    public int indexOfItem(CalculationItem calculationItem) {
        return super.indexOf(calculationItem);
    }

    /**
     * Only the Object overload is filtered; remove(int) by index is still ArrayList's own.
     */
    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof CalculationItem) {
            return removeItem((CalculationItem) obj);
        }
        return false;
    }

    public int lastIndexOfItem(CalculationItem calculationItem) {
        return super.lastIndexOf(calculationItem);
    }

    @Override
    public final int size() {
        // getSize calls super.size(), not size(), which keeps these two methods from calling each
        // other forever.
        return getSize();
    }

    public boolean removeItem(CalculationItem calculationItem) {
        return super.remove(calculationItem);
    }
}
