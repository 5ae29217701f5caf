/*
 * Checks the monthly attendance view and the per-employee log it opens. For a picked month the
 * view counts present, absent, half-day and holiday days. Its log button starts AttendanceLog with
 * the name, id, two-digit month and year. The log shows one row per day of that month, and each
 * row's edit dialog rewrites that day's status. Other tests pin the opening month, which is
 * counted only up to today, and check that an edit dialog does not keep a status ticked in one
 * that was closed.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLog;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

public class ViewAttendanceTest extends SalaryTest {

    /**
     * The ids of the name and the four counts in a summary row, in the order the expected strings
     * use: present, absent, half day, holiday.
     */
    static final int[] COUNTS = {R.id.tvName, R.id.tvPresentCt, R.id.tvAbsentCt, R.id.tvHdayCt, R.id.tvHolidayCt};

    /**
     * February 2025 has 28 days: one present, one half day, one holiday, and 25 absent (one marked so, 24 unmarked);
     * the punches of January 31 and March 1 are not February's. Its log lists the 28 days, and an edit corrects one.
     */
    @Test
    public void countsTheMonthAndOpensAnEmployeesLogWhereADayIsCorrected() throws Exception {
        String asha = employee("Asha Rao");
        LocalDate feb = LocalDate.of(2025, 2, 1);
        // Two punches on one day still count as a single present day.
        attendance(asha, feb.withDayOfMonth(3), "09:00:00", "Present");
        attendance(asha, feb.withDayOfMonth(3), "12:15:00", "Present");
        attendance(asha, feb.withDayOfMonth(4), "10:00:00", "Half Day");
        attendance(asha, feb.withDayOfMonth(5), null, "Holiday");
        attendance(asha, feb.withDayOfMonth(6), null, "Absent");
        attendance(asha, feb.minusDays(1), "09:00:00", "Present");
        attendance(asha, feb.plusMonths(1), "09:00:00", "Present");
        ViewAttendance screen = open(ViewAttendance.class, R.id.nav_viewSalaryAttendance);
        pick(screen.findViewById(R.id.sp_year), "2025");
        pick(screen.findViewById(R.id.sp_month), "FEB");
        // The wait below checks that the name appears before calling row, since row throws when no
        // row holds the text.
        RecyclerView rows = screen.findViewById(R.id.rv_viewAttendance);
        // (picking the year first loads that year's current month)
        idleUntil(() -> rows(rows).toString().contains("Asha Rao")
                && texts(row(rows, "Asha Rao"), COUNTS).equals("Asha Rao (" + asha + ")/trainer | 1 | 25 | 1 | 1"));

        row(rows, "Asha Rao").findViewById(R.id.tvLogs).performClick();
        // The tap starts AttendanceLog only as an intent; the intent is taken, its extras are
        // checked, and it is then started by hand.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The month travels as a zero-padded string extra, "02".
        assertEquals("Asha Rao " + asha + " 02 2025", open.getStringExtra("name") + " " + open.getStringExtra("id") + " "
                + open.getStringExtra("month") + " " + open.getStringExtra("year"));
        AttendanceLog log = start(AttendanceLog.class, open);
        RecyclerView days = log.findViewById(R.id.rv_attendanceLog);
        // There is one row per day of February 2025, whether or not the day is marked.
        idleUntil(() -> days.getChildCount() == 28);
        int[] ids = {R.id.tvDateTime, R.id.tvInTime, R.id.tvOutTime, R.id.tvStatus};
        // The child index is the day minus one. Child 2 is Feb 3, with its first and last punch as
        // in- and out-time; child 5 is Feb 6, marked Absent with no times.
        assertEquals("Feb 03, 2025 Monday | 09:00:00 | 12:15:00 | Present", texts(days.getChildAt(2), ids));
        assertEquals("Feb 06, 2025 Thursday |  |  | Absent", texts(days.getChildAt(5), ids));
        days.getChildAt(2).findViewById(R.id.tvLogs).performClick();
        // The day's log shows its punch times in 12-hour form.
        assertEquals(Arrays.asList("Feb 03, 2025 | 09:00 AM", "Feb 03, 2025 | 12:15 PM"),
                rows((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvLogs)));

        days.getChildAt(5).findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Feb 06, 2025", text(edit.findViewById(R.id.tvHeader)));
        edit.findViewById(R.id.rbPresent).performClick();
        edit.findViewById(R.id.btnUpdate).performClick();
        idleUntil(() -> "\"Attendance updated successfully\"".equals(toast()));
        // Waits for the reloaded log to show Present on Feb 6.
        idleUntil(() -> days.getChildCount() == 28 && texts(days.getChildAt(5), ids).endsWith("| Present"));
        assertEquals("Present", statusOn(asha, feb.withDayOfMonth(6)));
    }

    /** The screen opens on the current month and year, whose days count up to today only. */
    @Test
    public void opensOnTheCurrentMonthCountedUpToToday() throws Exception {
        String asha = employee("Asha Rao");
        LocalDate today = LocalDate.now();
        attendance(asha, today, "09:00:00", "Present");
        ViewAttendance screen = open(ViewAttendance.class, R.id.nav_viewSalaryAttendance);
        // The year spinner starts on the current year.
        assertEquals(String.valueOf(today.getYear()), ((Spinner) screen.findViewById(R.id.sp_year)).getSelectedItem());
        RecyclerView rows = screen.findViewById(R.id.rv_viewAttendance);
        idleUntil(() -> rows(rows).toString().contains("Asha Rao"));
        // Absent counts every earlier day of the month, none of them marked, while days after
        // today are not counted. For example, on the 10th the row reads 1 present and 9 absent.
        assertEquals("Asha Rao (" + asha + ")/trainer | 1 | " + (today.getDayOfMonth() - 1) + " | 0 | 0", texts(row(rows, "Asha Rao"), COUNTS));
    }

    /** Absent ticked in one day's dialog that is then closed: Update in the next day's, untouched, sends Present. */
    @Test
    public void updateInAnUntouchedDayDialogSendsPresentNotTheStatusTickedInAnotherOne() throws Exception {
        String asha = employee("Asha Rao");
        // AttendanceLog is started directly with the same extras that the view sends.
        AttendanceLog log = start(AttendanceLog.class, new Intent(RuntimeEnvironment.getApplication(), AttendanceLog.class)
                .putExtra("name", "Asha Rao").putExtra("id", asha).putExtra("month", "02").putExtra("year", "2025"));
        RecyclerView days = log.findViewById(R.id.rv_attendanceLog);
        idleUntil(() -> days.getChildCount() == 28);
        // Child 4 is Feb 5 and child 5 is Feb 6. Absent is ticked in the Feb 5 dialog, which is
        // then closed unsaved.
        days.getChildAt(4).findViewById(R.id.ivEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbAbsent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialogImg).performClick();
        days.getChildAt(5).findViewById(R.id.ivEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        idleUntil(() -> "\"Attendance updated successfully\"".equals(toast()));
        // Feb 6 had no row before, so the stored Present came only from the untouched dialog.
        assertEquals("Present", statusOn(asha, LocalDate.of(2025, 2, 6)));
    }
}
