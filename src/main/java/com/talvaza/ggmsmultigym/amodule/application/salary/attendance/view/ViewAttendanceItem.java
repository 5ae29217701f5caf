/*
 * Models one employee's monthly attendance summary, which Gson reads from JSON: identity fields,
 * account type, a joining value and integer counts of present, absent, half-day and holiday days.
 * Equality and hashing cover all nine fields, including id and joining, which have no getters
 * here.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAttendanceItem {
    /**
     * The four count fields are primitives, so a key missing from the JSON leaves them at 0 rather
     * than null.
     */
    @SerializedName("absent")
    private int absent;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("emp_id")
    private String empId;
    @SerializedName("half_day")
    private int halfDay;
    @SerializedName("holiday")
    private int holiday;
    @SerializedName("id")
    private String itemId;
    @SerializedName("joining")
    private String joining;
    @SerializedName("name")
    private String name;
    @SerializedName("present")
    private int present;

    public final int getAbsent() {
        return absent;
    }

    public final String getAccountType() {
        return accountType;
    }

    public final String getEmpId() {
        return empId;
    }

    public final int getHalfDay() {
        return halfDay;
    }

    public final int getHoliday() {
        return holiday;
    }

    public final String getName() {
        return name;
    }

    public final int getPresent() {
        return present;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ViewAttendanceItem) {
            ViewAttendanceItem item = (ViewAttendanceItem) other;
            // Counts compare with == and string fields with the null-safe Intrinsics.areEqual; the
            // first mismatch ends the check.
            if (this.absent == item.absent
                    && Intrinsics.areEqual(this.accountType, item.accountType)
                    && Intrinsics.areEqual(this.empId, item.empId)
                    && this.halfDay == item.halfDay
                    && this.holiday == item.holiday
                    && Intrinsics.areEqual(this.itemId, item.itemId)
                    && Intrinsics.areEqual(this.joining, item.joining)
                    && Intrinsics.areEqual(this.name, item.name)
                    && this.present == item.present) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from absent and folds each later field in declaration order with multiplier 31,
        // counting nulls as 0; with only present = 2 and everything else null or 0 the result is
        // 2, while larger leading values exceed int range and wrap silently.
        int result = absent;
        result = result * 31 + (accountType != null ? accountType.hashCode() : 0);
        result = result * 31 + (empId != null ? empId.hashCode() : 0);
        result = result * 31 + halfDay;
        result = result * 31 + holiday;
        result = result * 31 + (itemId != null ? itemId.hashCode() : 0);
        result = result * 31 + (joining != null ? joining.hashCode() : 0);
        result = result * 31 + (name != null ? name.hashCode() : 0);
        result = result * 31 + present;
        return result;
    }

    @Override
    public String toString() {
        return ("ViewAttendanceItemItem(absent=" + absent + ", accountType=" + accountType + ", empId=" + empId + ", halfDay=" + halfDay + ", holiday=" + holiday
                + ", id=" + itemId + ", joining=" + joining + ", name=" + name + ", present=" + present + ")");
    }
}
