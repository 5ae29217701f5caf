/*
 * An ArrayList of TodayAttendanceSalItem whose Object-typed lookup and remove methods forward to
 * typed overloads after an instanceof check, and whose size goes through count().
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today;

import java.util.ArrayList;

public final class TodayAttendanceSalItemList extends ArrayList<TodayAttendanceSalItem> {
    /**
     * Because null fails instanceof, contains(null) returns false even when the list holds a null
     * element; indexOf, lastIndexOf and remove behave the same way, giving -1 or false.
     */
    @Override
    public final boolean contains(Object o) {
        return o instanceof TodayAttendanceSalItem ? this.contains((TodayAttendanceSalItem) o) : false;
    }

    public boolean contains(TodayAttendanceSalItem item) {
        return super.contains(item);
    }

    public int count() {
        return super.size();
    }

    @Override
    public final int indexOf(Object o) {
        return o instanceof TodayAttendanceSalItem ? this.indexOf((TodayAttendanceSalItem) o) : -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        return o instanceof TodayAttendanceSalItem ? this.lastIndexOf((TodayAttendanceSalItem) o) : -1;
    }

    public int indexOf(TodayAttendanceSalItem item) {
        return super.indexOf(item);
    }

    @Override
    public final boolean remove(Object o) {
        return o instanceof TodayAttendanceSalItem ? this.remove((TodayAttendanceSalItem) o) : false;
    }

    public int lastIndexOf(TodayAttendanceSalItem item) {
        return super.lastIndexOf(item);
    }

    /**
     * count() reads ArrayList.size() directly; if it called this.size() the two methods would
     * recurse forever.
     */
    @Override
    public final int size() {
        return this.count();
    }

    public boolean remove(TodayAttendanceSalItem item) {
        return super.remove(item);
    }
}
