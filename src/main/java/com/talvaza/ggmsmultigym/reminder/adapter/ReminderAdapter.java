/*
 * Adapts ReminderRecord objects to RowAdapter rows. RowAdapter holds the list and calls bindRow
 * for each row, and bindRow fills the row through setRow with a labelled reminder date, the due
 * amount and a fixed caption.
 */
package com.talvaza.ggmsmultigym.reminder.adapter;

import android.content.Context;
import android.view.View;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists the member's payment reminders: reminder date and due amount.
 */
public class ReminderAdapter extends RowAdapter<ReminderRecord> {

    public ReminderAdapter(Context context, List<ReminderRecord> reminders) {
        super(reminders);
    }

    @Override
    protected void bindRow(View v, ReminderRecord reminder) {
        setRow(v, "Reminder: " + reminder.getReminderDate(), reminder.getDueAmount(), "Due amount");
    }
}
