/*
 * Models one staff member's attendance for the day as Gson-mapped JSON: identity and contact
 * fields, in and out times, role, status, and a list of AllLog entries. Equality and hashing cover
 * all eight fields, so two items are equal only when their log lists are also equal element by
 * element.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TodayAttendanceSalItem {
    /**
     * Its element type is the one TodayAttendanceAdapter2 takes; the field stays null if the JSON
     * omits the key.
     */
    @SerializedName("all_logs")
    private List<AllLog> allLogs;
    @SerializedName("contact")
    private String contact;
    @SerializedName("emp_id")
    private String empId;
    @SerializedName("in_time")
    private String inTime;
    @SerializedName("name")
    private String name;
    @SerializedName("out_time")
    private String outTime;
    @SerializedName("role")
    private String role;
    @SerializedName("status")
    private String status;

    /**
     * Returns the stored list itself, so changes made through it alter this item and its hashCode.
     */
    public final List<AllLog> getAllLogs() {
        return allLogs;
    }

    public final String getContact() {
        return contact;
    }

    public final String getEmpId() {
        return empId;
    }

    public final String getInTime() {
        return inTime;
    }

    public final String getName() {
        return name;
    }

    public final String getOutTime() {
        return outTime;
    }

    public final String getRole() {
        return role;
    }

    public final String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof TodayAttendanceSalItem) {
            TodayAttendanceSalItem item = (TodayAttendanceSalItem) other;
            // Intrinsics.areEqual is null-safe, so a field that is null on both sides counts as
            // equal; the list comparison uses List.equals of allLogs.
            if (Intrinsics.areEqual(this.allLogs, item.allLogs)
                    && Intrinsics.areEqual(this.contact, item.contact)
                    && Intrinsics.areEqual(this.empId, item.empId)
                    && Intrinsics.areEqual(this.inTime, item.inTime)
                    && Intrinsics.areEqual(this.name, item.name)
                    && Intrinsics.areEqual(this.outTime, item.outTime)
                    && Intrinsics.areEqual(this.role, item.role)
                    && Intrinsics.areEqual(this.status, item.status)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, counting nulls as 0, which
        // keeps it consistent with equals; with every field null the result is 0.
        int hash = (this.allLogs != null?this.allLogs.hashCode():0) * 31;
        String value = this.contact;
        int result = ((hash + (value != null?value.hashCode():0)) * 31 + (this.empId != null?this.empId.hashCode():0)) * 31 + (this.inTime != null?this.inTime.hashCode():0);
        value = this.name;
        result = (result * 31 + (value != null?value.hashCode():0)) * 31 + (this.outTime != null?this.outTime.hashCode():0);
        value = this.role;
        result = (result * 31 + (value != null?value.hashCode():0)) * 31;
        value = this.status;
        return result + (value != null?value.hashCode():0);
    }

    @Override
    public String toString() {
        return "TodayAttendanceSalItemItem(allLogs=" + this.allLogs + ", contact=" + this.contact + ", empId=" + this.empId + ", inTime=" + this.inTime + ", name=" + this.name + ", outTime=" + this.outTime + ", role=" + this.role + ", status=" + this.status + ")";
    }
}
