/*
 * Checks the salary structure screens. The first test adds a structure from the list's menu and
 * reads the stored row. It then opens the list that the form starts, edits the same structure, and
 * checks that it was updated in place. The second test has AddStructure refuse a missing shift end
 * and then a second structure for the same employee, and then deletes the one structure from the
 * list. next pops the application's queue of started activities, so each call takes the intent of
 * the next screen in order.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class ManageSalaryStructureTest extends SalaryTest {

    @Test
    public void addsAStructureFromTheListAndEditsIt() throws Exception {
        String asha = employee("Asha Rao");
        ManageSalaryStructure list = open(ManageSalaryStructure.class, R.id.nav_sStructure);
        // No structure exists yet, so the list only shows a toast.
        idleUntil(() -> "No Data Found".equals(toast()));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_addItem));
        AddStructure form = start(AddStructure.class, next());
        // Picking waits until the employee spinner is enabled.
        idleUntil(() -> form.binding.employeeSpinner.isEnabled());
        pick(form.binding.employeeSpinner, "Asha Rao (" + asha + ")");
        // The arguments run basic, HRA, special, allowed leave, ESI, PF, shift hours, which
        // differs from the column order read back below.
        fill(form, "12000", "3000", "1000", "2", "150", "600", "8");
        form.binding.fromTime1.setText("09:00 AM");
        form.binding.toTime1.setText("05:00 PM");
        form.binding.submitButton.performClick();
        // The form finishes on success, and the toast is read afterwards.
        idleUntil(form::isFinishing);
        assertEquals("\"Salary structure added successfully\"", toast());
        // The joining date is today's date, unlike the fixed date the structure helper uses.
        assertEquals(asha + " 1 " + java.time.LocalDate.now() + " 12000 3000 1000 150 600 2 8 09:00 AM 05:00 PM", server.value(
                "SELECT emp_id || ' ' || org_id || ' ' || joining || ' ' || CAST(basic AS INT) || ' ' || CAST(hra AS INT) || ' '"
                + " || CAST(special AS INT) || ' ' || CAST(esi AS INT) || ' ' || CAST(pf AS INT) || ' ' || CAST(allowed_leave AS INT)"
                + " || ' ' || CAST(shift_hours AS INT) || ' ' || from_time1 || ' ' || to_time1 FROM salary_structure"));

        // The finished form started the list again, and that intent is next in the queue after the
        // form's own.
        ManageSalaryStructure saved = start(ManageSalaryStructure.class, next());
        RecyclerView rows = saved.findViewById(R.id.rv_structure);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Asha Rao (" + asha + ")  Joined: " + java.time.LocalDate.now(), text(rows.getChildAt(0).findViewById(R.id.tv_name)));
        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddStructure edit = start(AddStructure.class, next());
        idleUntil(() -> edit.binding.employeeSpinner.getAdapter() != null);
        // When editing, the employee is preselected and the spinner is disabled.
        assertEquals("Asha Rao (" + asha + ")", edit.binding.employeeSpinner.getSelectedItem());
        assertFalse(edit.binding.employeeSpinner.isEnabled());
        assertEquals("12000", edit.binding.basic.getText().toString());
        edit.binding.basic.setText("13500");
        edit.binding.submitButton.performClick();
        idleUntil(edit::isFinishing);
        assertEquals("\"Salary structure updated successfully\"", toast());
        // There is still one row, now with the new basic, so the edit updated the structure rather
        // than adding one.
        assertEquals("1 13500", server.value("SELECT COUNT(*) || ' ' || CAST(MAX(basic) AS INT) FROM salary_structure"));
    }

    @Test
    public void aSecondStructureForTheSameEmployeeIsRefusedAndDeleteRemovesOne() throws Exception {
        String asha = employee("Asha Rao");
        // Asha has a structure before the form opens.
        structure(asha, 10000, 2000, 500, 100, 400, 1);
        AddStructure form = start(AddStructure.class, new Intent(RuntimeEnvironment.getApplication(), AddStructure.class));
        idleUntil(() -> form.binding.employeeSpinner.isEnabled());
        pick(form.binding.employeeSpinner, "Asha Rao (" + asha + ")");
        fill(form, "9000", "1000", "0", "1", "0", "0", "8");
        form.binding.fromTime1.setText("06:00 AM");
        form.binding.submitButton.performClick();
        // A from-time without a to-time is refused with a toast.
        idleUntil(() -> "Please add to time of the shift".equals(toast()));
        form.binding.toTime1.setText("02:00 PM");
        form.binding.submitButton.performClick();
        // With both times set, the save is refused because Asha already has a structure, and the
        // form stays open.
        idleUntil(() -> "\"Salary structure already exists for this employee\"".equals(toast()));
        assertFalse(form.isFinishing());
        assertEquals("1", server.value("SELECT COUNT(*) FROM salary_structure"));

        ManageSalaryStructure list = open(ManageSalaryStructure.class, R.id.nav_sStructure);
        RecyclerView rows = list.findViewById(R.id.rv_structure);
        idleUntil(() -> rows.getChildCount() == 1);
        // The row still shows the helper's figures, not those of the refused form.
        assertTrue(text(rows.getChildAt(0).findViewById(R.id.tv_salary)).startsWith("Basic: 10000  HRA: 2000  Special: 500"));
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The positive button confirms the delete.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // (the list loads again, empty: "No Data Found" follows)
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("\"Salary structure deleted successfully\""));
        assertEquals("0", server.value("SELECT COUNT(*) FROM salary_structure"));
    }

    /**
     * Sets the form's number fields in one call; the shift times are set separately.
     */
    private static void fill(AddStructure form, String basic, String hra, String special, String allowedLeave, String esi, String pf,
            String shiftHours) {
        form.binding.basic.setText(basic);
        form.binding.hra.setText(hra);
        form.binding.special.setText(special);
        form.binding.allowedLeave.setText(allowedLeave);
        form.binding.esi.setText(esi);
        form.binding.pf.setText(pf);
        form.binding.shiftHours.setText(shiftHours);
    }

    /**
     * Each call removes and returns the next started intent, so calls must follow the order in
     * which screens were started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
