/*
 * Gson target type for the month-log reply, a JSON array of AttendanceLogItem. Its Object-taking
 * lookup and removal methods return not-found for anything that is not an AttendanceLogItem and
 * delegate the rest to ArrayList, and size is routed through getCount.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs;

import java.util.ArrayList;

public final class AttendanceLogList extends ArrayList<AttendanceLogItem> {
    /**
     * For example, contains("x") returns false without searching, and contains(null) is false even
     * if a null element is present, since null is not an instance of any class.
     */
    @Override
    public final boolean contains(Object item) {
        if (item instanceof AttendanceLogItem) {
            return containsItem((AttendanceLogItem) item);
        }
        return false;
    }

    public boolean containsItem(AttendanceLogItem item) {
        return super.contains(item);
    }

    @Override
    public final int indexOf(Object item) {
        if (item instanceof AttendanceLogItem) {
            return indexOfItem((AttendanceLogItem) item);
        }
        return -1;
    }

    public int indexOfItem(AttendanceLogItem item) {
        return super.indexOf(item);
    }

    @Override
    public final int lastIndexOf(Object item) {
        if (item instanceof AttendanceLogItem) {
            return lastIndexOfItem((AttendanceLogItem) item);
        }
        return -1;
    }

    public int lastIndexOfItem(AttendanceLogItem item) {
        return super.lastIndexOf(item);
    }

    @Override
    public final boolean remove(Object item) {
        if (item instanceof AttendanceLogItem) {
            return removeItem((AttendanceLogItem) item);
        }
        return false;
    }

    public boolean removeItem(AttendanceLogItem item) {
        return super.remove(item);
    }

    public int getCount() {
        return super.size();
    }

    /**
     * getCount calls super.size, so the two methods do not recurse into each other and both report
     * the ArrayList's element count.
     */
    @Override
    public final int size() {
        return getCount();
    }
}
