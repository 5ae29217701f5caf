/*
 * A plain holder filled by setters and read by ReminderAdapter. Both values stay as the strings
 * received, so the amount is shown exactly as sent, without number formatting.
 */
package com.talvaza.ggmsmultigym.reminder.adapter;

/**
 * A payment reminder of the member (my_reminder.php): its date and the amount due.
 */
public class ReminderRecord {
    private String reminderDate, dueAmount;

    public String getReminderDate() { return reminderDate; }
    public String getDueAmount() { return dueAmount; }
    public void setReminderDate(String reminderDate) { this.reminderDate = reminderDate; }
    public void setDueAmount(String dueAmount) { this.dueAmount = dueAmount; }
}
