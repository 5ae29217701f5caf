/*
 * Holds one gift history entry as five strings filled through setters and read by
 * GiftHistoryAdapter, with dates kept in their raw string form and formatted only when shown.
 * Implementing Serializable lets instances be written with Java serialization, for example into a
 * Bundle.
 */
package com.talvaza.ggmsmultigym.gift.history;

import java.io.Serializable;

public class GiftRecord implements Serializable {

    private String date, user, days, newExpiry, oldExpiry;

    public String getDate() {
        return date;
    }

    public String getDays() {
        return days;
    }

    public String getUser() {
        return user;
    }

    public String getNewExpiry() {
        return newExpiry;
    }

    public String getOldExpiry() {
        return oldExpiry;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setReserved(String rs) {

    }

    public void setNewExpiry(String newExpiry) {
        this.newExpiry = newExpiry;
    }

    public void setOldExpiry(String oldExpiry) {
        this.oldExpiry = oldExpiry;
    }
}
