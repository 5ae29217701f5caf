/*
 * Gson model for one day of an employee's attendance: the date, day, in and out times, status, and
 * the list of raw log stamps. Gson fills the fields by reflection from the JSON keys in the
 * SerializedName annotations, and the class exposes only getters, so its values cannot be changed
 * through its methods after parsing. equals and hashCode use all seven fields, so two items match
 * only when every field, including the whole allLogs list, is equal.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public final class AttendanceLogItem {
    /**
     * Any key absent from the JSON leaves its field null; the getters return it unchanged.
     */
    @SerializedName("all_logs")
    private List<LogDateTime> allLogs;
    @SerializedName("date")
    private String date;
    @SerializedName("day")
    private String day;
    @SerializedName("emp_id")
    private String empId;
    @SerializedName("in_time")
    private String inTime;
    @SerializedName("out_time")
    private String outTime;
    @SerializedName("status")
    private String status;

    public final List<LogDateTime> getAllLogs() {
        return allLogs;
    }

    public final String getDate() {
        return date;
    }

    public final String getDay() {
        return day;
    }

    public final String getEmpId() {
        return empId;
    }
    public final String getInTime() {
        return inTime;
    }
    public final String getOutTime() {
        return outTime;
    }
    public final String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AttendanceLogItem)) return false;

        AttendanceLogItem that = (AttendanceLogItem) obj;
        // Objects.equals treats two nulls as equal, and list equality compares the LogDateTime
        // elements pairwise in order.
        return Objects.equals(allLogs, that.allLogs) &&
                Objects.equals(date, that.date) &&
                Objects.equals(day, that.day) &&
                Objects.equals(empId, that.empId) &&
                Objects.equals(inTime, that.inTime) &&
                Objects.equals(outTime, that.outTime)&&
                Objects.equals(status, that.status);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the same seven fields in the same order, each null counting as 0, folded
        // with the factor 31 so equal items always get equal hashes.
        int result = allLogs != null ? allLogs.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + (empId != null ? empId.hashCode() : 0);
        result = 31 * result + (inTime != null ? inTime.hashCode() : 0);
        result = 31 * result + (outTime != null ? outTime.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AttendanceLogItemItem(" +
                "allLogs=" + allLogs +
                ", date=" + date +
                ", day=" + day +
                ", empId=" + empId +
                ", inTime=" + inTime +
                ", outTime=" + outTime +
                ", status=" + status +
                ")";
    }
}
