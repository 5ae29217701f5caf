/*
 * Checks marking one employee's attendance. The screen starts on today's date and refuses a submit
 * with no employee. Once Asha and the half-day option are picked, it shows a dialog titled with
 * her name and stores "Half Day" for today.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class AddAttendanceSalTest extends SalaryTest {

    @Test
    public void marksTheChosenEmployeeWithTheChosenStatus() throws Exception {
        String asha = employee("Asha Rao");
        AddAttendanceSal screen = open(AddAttendanceSal.class, R.id.nav_addSalaryAttendance);
        idleUntil(() -> screen.getBinding().spEmp.getAdapter() != null);
        assertEquals(LocalDate.now().toString(), text(screen.getBinding().tvDate));
        // No employee is picked yet, so the submit only shows a toast.
        screen.getBinding().btnSubmit.performClick();
        assertEquals("Select Employee Name", toast());

        pick(screen.getBinding().spEmp, "Asha Rao (" + asha + ")");
        screen.findViewById(R.id.rbHD).performClick();
        screen.getBinding().btnSubmit.performClick();
        // Waits for a showing AlertDialog, which marks that the save has gone through.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog marked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Asha Rao (" + asha + ")", shadowOf(marked).getTitle().toString());
        assertEquals("Half Day", statusOn(asha, LocalDate.now()));
    }
}
