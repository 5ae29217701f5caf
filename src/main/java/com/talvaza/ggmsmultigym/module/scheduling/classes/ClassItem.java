/*
 * Holds one scheduled class as Serializable strings, so a whole item can travel in an Intent
 * extra; ClassAdapter reads it for the row text and passes it back to the listener.
 */
package com.talvaza.ggmsmultigym.module.scheduling.classes;

import java.io.Serializable;

/**
 * A scheduled class (scheduling.php type=view). date is "yyyy-MM-dd" or "from~to".
 */
public class ClassItem implements Serializable {
    /**
     * The three limits are shown as used / subs with left in brackets, for example "3 / 10 (7
     * left)", and nothing here checks that left equals subs minus used; ClassAdapter reads neither
     * action nor id, and its links send fixed action strings.
     */
    private String id, title, categoryName, date, time, leftLimit, usedLimit, subsLimit, amount, action, trainerName;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCategoryName() { return categoryName; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getLeftLimit() { return leftLimit; }
    public String getUsedLimit() { return usedLimit; }
    public String getSubsLimit() { return subsLimit; }
    public String getAmount() { return amount; }
    public String getAction() { return action; }
    public String getTrainerName() { return trainerName; }
    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setDate(String date) { this.date = date; }
    public void setTime(String time) { this.time = time; }
    public void setLeftLimit(String leftLimit) { this.leftLimit = leftLimit; }
    public void setUsedLimit(String usedLimit) { this.usedLimit = usedLimit; }
    public void setSubsLimit(String subsLimit) { this.subsLimit = subsLimit; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setAction(String action) { this.action = action; }
    public void setTrainerName(String trainerName) { this.trainerName = trainerName; }
}
