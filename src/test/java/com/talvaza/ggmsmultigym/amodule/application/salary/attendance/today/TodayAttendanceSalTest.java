/*
 * Checks today's staff attendance screen. Today's punches show as the first in-time and last
 * out-time per employee, and an employee without punches shows Absent. The log dialog lists the
 * day's punches in 12-hour time, and the edit dialog writes a new status for the day. A second
 * test checks that a status ticked in a closed edit dialog does not carry into the next one.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

public class TodayAttendanceSalTest extends SalaryTest {

    @Test
    public void showsTodaysPunchesAndCorrectsAnUnmarkedEmployee() throws Exception {
        String asha = employee("Asha Rao");
        String bala = employee("Bala Iyer");
        LocalDate today = LocalDate.now();
        // Asha has two punches today and one yesterday; only today's count, the first as in-time
        // and the last as out-time.
        attendance(asha, today, "09:05:00", "Present");
        attendance(asha, today, "12:30:00", "Present");
        attendance(asha, today.minusDays(1), "08:00:00", "Absent");
        TodayAttendanceSal screen = open(TodayAttendanceSal.class, R.id.nav_todaySalaryAttendance);
        RecyclerView rows = screen.findViewById(R.id.rvTodayAttendance);
        // There are four rows although only two employees are added here; the other two are staff
        // the setup already holds.
        idleUntil(() -> rows.getChildCount() == 4);
        int[] ids = {R.id.tvName, R.id.tvId, R.id.tvIntime, R.id.tvOuttime, R.id.tvStatus};
        assertEquals("Asha Rao (trainer) | " + asha + " | 09:05:00 | 12:30:00 |   Present  ", texts(row(rows, "Asha Rao"), ids));
        // Bala has no punches, so both times are blank and the status falls back to Absent.
        assertEquals("Bala Iyer (trainer) | " + bala + " |  |  |   Absent  ", texts(row(rows, "Bala Iyer"), ids));

        // The punches as the day's log shows them: 12:30 is half past noon.
        row(rows, "Asha Rao").findViewById(R.id.tvLogs).performClick();
        RecyclerView logs = ShadowDialog.getLatestDialog().findViewById(R.id.rvLogs);
        assertEquals(Arrays.asList(header(today) + " | 09:05 AM", header(today) + " | 12:30 PM"), rows(logs));
        ShadowDialog.getLatestDialog().dismiss();
        row(rows, "Bala Iyer").findViewById(R.id.tvLogs).performClick();
        // With no punches the log is a toast rather than a dialog.
        assertEquals("No Logs Found", toast());

        row(rows, "Bala Iyer").findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(header(today) + " (Bala Iyer)", text(edit.findViewById(R.id.tvHeader)));
        edit.findViewById(R.id.rbHoliday).performClick();
        edit.findViewById(R.id.btnUpdate).performClick();
        // The toast text includes the double quotes shown.
        idleUntil(() -> "\"Attendance updated successfully\"".equals(toast()));
        // The list reloads after the update, so Bala's row is looked up again inside the wait.
        idleUntil(() -> rows.getChildCount() == 4 && text(row(rows, "Bala Iyer").findViewById(R.id.tvStatus)).equals("  Holiday  "));
        assertEquals("Holiday", statusOn(bala, today));
        // Asha's two rows are untouched by the edit to Bala.
        assertEquals("Present,Present", statusOn(asha, today));
    }

    /** Absent ticked in one employee's dialog that is then closed: Done in the next one, untouched, sends Present. */
    @Test
    public void doneInAnUntouchedDialogSendsPresentNotTheStatusTickedInAnotherOne() throws Exception {
        employee("Asha Rao");
        String bala = employee("Bala Iyer");
        TodayAttendanceSal screen = open(TodayAttendanceSal.class, R.id.nav_todaySalaryAttendance);
        RecyclerView rows = screen.findViewById(R.id.rvTodayAttendance);
        idleUntil(() -> rows.getChildCount() == 4);
        // Absent is ticked in Asha's dialog, which is then closed without saving; Bala's dialog is
        // submitted exactly as it opens.
        row(rows, "Asha Rao").findViewById(R.id.ivEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbAbsent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialogImg).performClick();
        row(rows, "Bala Iyer").findViewById(R.id.ivEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        idleUntil(() -> "\"Attendance updated successfully\"".equals(toast()));
        // Present is what an untouched dialog sends; Absent here would mean the first dialog's
        // choice had carried over.
        assertEquals("Present", statusOn(bala, LocalDate.now()));
    }

    /**
     * Uses the same pattern as the dialogs' headers, such as "Feb 03, 2025", in the default
     * locale.
     */
    private static String header(LocalDate day) {
        return day.format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.getDefault()));
    }
}
