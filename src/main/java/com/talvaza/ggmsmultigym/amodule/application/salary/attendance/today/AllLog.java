/*
 * Holds one attendance log entry, a date string and a time string, which Gson fills from the JSON
 * keys date and time; equality and hashing use both fields.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AllLog {
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;

    public final String getDate() {
        return date;
    }

    public final String getTime() {
        return time;
    }

    /**
     * Intrinsics.areEqual is null-safe, so two logs with both fields missing compare equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof AllLog) {
            AllLog log = (AllLog) other;
            if (Intrinsics.areEqual(this.date, log.date) && Intrinsics.areEqual(this.time, log.time)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Nulls count as 0: date "a" (hash 97) with a null time gives 97 * 31 + 0 = 3007.
        int result = date != null ? date.hashCode() : 0;
        result = result * 31 + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AllLog(date=" + date + ", time=" + time + ")";
    }
}
