/*
 * An ArrayList of ViewAttendanceItem whose Object-typed contains, indexOf, lastIndexOf and remove
 * forward to typed overloads only when the argument is a ViewAttendanceItem, and whose size goes
 * through count().
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view;

import java.util.ArrayList;

public final class ViewAttendanceList extends ArrayList<ViewAttendanceItem> {
    /**
     * A null or foreign argument fails instanceof and yields false or -1 at once, without
     * searching the list.
     */
    @Override
    public final boolean contains(Object o) {
        return o instanceof ViewAttendanceItem ? this.contains((ViewAttendanceItem) o) : false;
    }

    public boolean contains(ViewAttendanceItem item) {
        return super.contains(item);
    }

    public int count() {
        return super.size();
    }

    @Override
    public final int indexOf(Object o) {
        return o instanceof ViewAttendanceItem ? this.indexOf((ViewAttendanceItem) o) : -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        return o instanceof ViewAttendanceItem ? this.lastIndexOf((ViewAttendanceItem) o) : -1;
    }

    public int indexOf(ViewAttendanceItem item) {
        return super.indexOf(item);
    }

    @Override
    public final boolean remove(Object o) {
        // This calls the ViewAttendanceItem overload, not remove(int), so it removes the first
        // element that equals the argument.
        return o instanceof ViewAttendanceItem ? this.remove((ViewAttendanceItem) o) : false;
    }

    public int lastIndexOf(ViewAttendanceItem item) {
        return super.lastIndexOf(item);
    }

    @Override
    public final int size() {
        return this.count();
    }

    public boolean remove(ViewAttendanceItem item) {
        return super.remove(item);
    }
}
