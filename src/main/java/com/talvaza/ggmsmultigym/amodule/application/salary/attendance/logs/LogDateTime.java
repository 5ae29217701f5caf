/*
 * Gson model of one log stamp, a date string and a time string; the class exposes only getters, so
 * its values cannot be changed through its methods after parsing.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class LogDateTime {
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LogDateTime)) return false;

        LogDateTime that = (LogDateTime) obj;
        // Two stamps are equal when both strings match, with two nulls counting as equal.
        return Objects.equals(date, that.date) && Objects.equals(time, that.time);
    }

    @Override
    public int hashCode() {
        // The date hash times 31 plus the time hash, each null taken as 0, so equal stamps always
        // hash alike.
        return 31 * (date != null ? date.hashCode() : 0) +
                (time != null ? time.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AllLog(date=" + date + ", time=" + time + ")";
    }
}
