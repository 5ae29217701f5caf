/*
 * Opens a date picker on today's date and, once a date is set, writes it into the host activity's
 * view chosen by the "showDialog" argument. For the start date it also fills the plan and PT
 * expiry fields from the day counts in "planduo" and "planPTduo", so the host must set those
 * arguments before showing the dialog. Views are looked up on the activity at the moment of
 * picking, and any field the host lacks is skipped.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talvaza.olympia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that writes the picked date (yyyy-MM-dd) straight into its host's date field; the
 * hosts read that field back when they submit. The argument "showDialog" names the field:
 * dob, duedate, anni, chqdate, sday (start date), addattendance, measurement.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Always opens on today, not on the date already shown in the target field.
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar picked = Calendar.getInstance();
        // The picker's month is 0-based like Calendar's, so it goes in unchanged.
        picked.set(year, month, dayOfMonth);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(picked.getTime());

        Bundle args = getArguments();
        // Without arguments the name is empty, no case matches and nothing is written.
        String field = args == null ? "" : args.getString("showDialog", "");
        switch (field) {
            case "dob":
                setText(R.id.tv_uDOB, date);
                break;
            case "duedate":
                setText(R.id.tv_dueDateReminder, date);
                break;
            case "anni":
                setText(R.id.tv_uanniversary, date);
                break;
            case "chqdate":
                setText(R.id.tv_chequeDate, date);
                break;
            case "addattendance":
                setText(R.id.tv_attendanceDate, date);
                break;
            case "measurement":
                setText(R.id.tv_Date, date);
                break;
            case "sday":
                setText(R.id.tv_ustartdate, date);
                // The plan's expiry, and its PT expiry when it has one, run their number of days
                // from the start date.
                String days = args.getString("planduo", "");
                // A start of 2024-03-05 with planduo "30" gives 2024-04-04. The expiry is left
                // alone while selectedplan reads "Select Plan" in any letter case.
                if (!days.isEmpty() && !"Select Plan".equalsIgnoreCase(args.getString("selectedplan", ""))) {
                    setText(R.id.tv_uExpiryDate, addDays(picked, days, format));
                }
                String ptDays = args.getString("planPTduo", "");
                if (!ptDays.isEmpty()) {
                    setText(R.id.tv_uPtExpiryDate, addDays(picked, ptDays, format));
                }
                break;
        }
    }

    // A day count that is not a number leaves the start date itself.
    private String addDays(Calendar start, String days, SimpleDateFormat format) {
        // Cloned so that the plan and PT expiries each count from the untouched start date.
        Calendar end = (Calendar) start.clone();
        try {
            end.add(Calendar.DATE, Integer.parseInt(days.trim()));
        } catch (NumberFormatException e) {
            return format.format(start.getTime());
        }
        return format.format(end.getTime());
    }

    private void setText(int viewId, String text) {
        // A detached fragment, or a host without this view id, makes the write a no-op.
        TextView target = getActivity() == null ? null : (TextView) getActivity().findViewById(viewId);
        if (target != null) {
            target.setText(text);
        }
    }
}
