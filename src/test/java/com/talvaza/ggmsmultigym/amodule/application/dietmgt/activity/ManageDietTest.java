/*
 * Covers the diet screens reached from the staff dashboard: listing, editing and adding diets in
 * ManageDiet and AddDiet, and assigning a diet to a member in AssignDiet. openDiets() seeds one
 * diet in branch 1 and sets the screen and list fields that the list tests, openAdd() and
 * text(int) read, so each test using those fields must call it first. The checks look at both the
 * shown rows and the rows stored on the test server.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

public class ManageDietTest extends FitnessTest {

    /**
     * Set by openDiets(); the assignment test uses local variables of the same names instead.
     */
    ManageDiet screen;
    RecyclerView list;

    /** The diet list of Olympia Main, holding a diet of slots 1 and 6. */
    private void openDiets() throws Exception {
        // Only slots 1 and 6 hold values, so a blank slot and an edit that drops a slot both show
        // up.
        server.update("INSERT INTO diet (gym_id, org_id, diet_name, time, qty, food, time6, qty6, food6, prescribed)"
                + " VALUES (1, 1, 'Lean', '07:00', '2', 'Eggs', '22:00', '1 glass', 'Milk', 'Coach')");
        screen = start(ManageDiet.class, tapDrawer(staffDashboard(), R.id.nav_dietmgt));
        list = screen.findViewById(R.id.rv_manadeDiet);
        // Waits until the adapter is set and exactly the one diet row is bound.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
    }

    /** Slots 7 and 8 belong to other builds of the app (their package names): this one shows six. */
    @Test
    public void listsTheDietsWithTheirSixSlots() throws Exception {
        openDiets();
        // Stored 24-hour times show in 12-hour form: 07:00 as 7:00 AM and 22:00 as 10:00 PM.
        assertEquals("Lean 7:00 AM Eggs | 10:00 PM 1 glass Milk", text(R.id.tv_dietcat) + " " + text(R.id.tv_time1) + " "
                + text(R.id.tv_food1) + " | " + text(R.id.tv_time6) + " " + text(R.id.tv_qty6) + " " + text(R.id.tv_food6));
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_food7).isShown());
    }

    @Test
    public void anEditKeepsTheOtherSlots() throws Exception {
        openDiets();
        // The edit form opens with the stored slots filled in; only slot 1's food is changed.
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddDiet edit = start(AddDiet.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Milk", ((EditText) edit.findViewById(R.id.et_food6)).getText().toString());
        type(edit, R.id.et_food1, "Oats");
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        // Slot 1 keeps its time and slot 6 keeps all three values after the save.
        assertEquals("Oats 07:00 22:00 1 glass Milk", server.value("SELECT food || ' ' || time || ' ' || time6 || ' ' || qty6"
                + " || ' ' || food6 FROM diet"));
    }

    @Test
    public void addsADietOfSixMealsAndRefusesATakenName() throws Exception {
        openDiets();
        AddDiet add = openAdd();
        type(add, R.id.et_dietcat, "Bulk");
        // Slot n gets n:00 PM, quantity n and Meal n.
        for (int slot = 1; slot <= 6; slot++) {
            slot(add, "tv_time", slot).setText(slot + ":00 PM");
            slot(add, "et_qty", slot).setText(String.valueOf(slot));
            slot(add, "et_food", slot).setText("Meal " + slot);
        }
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(add::isFinishing);
        // The 12-hour input is stored in 24-hour form: 1:00 PM becomes 13:00 and 6:00 PM becomes
        // 18:00.
        assertEquals("13:00 Meal 1 | 18:00 6 Meal 6", server.value("SELECT time || ' ' || food || ' | ' || time6 || ' ' || qty6 || ' ' || food6"
                + " FROM diet WHERE diet_name = 'Bulk' AND org_id = 1"));

        AddDiet again = openAdd();
        // The name differs from the stored Lean only in case, and the form refuses it.
        type(again, R.id.et_dietcat, "lean");
        again.findViewById(R.id.btn_submit).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // After the wait dialog closes, the form stays open and no row is added, so the count is
        // still 2.
        idleUntil(() -> !wait.isShowing());
        assertFalse(again.isFinishing());
        assertEquals("2", server.value("SELECT COUNT(*) FROM diet"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        openDiets();
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves both the server and the list only after the confirm.
        idleUntil(() -> stored("SELECT COUNT(*) FROM diet").equals("0") && list.getAdapter().getItemCount() == 0);
    }

    private AddDiet openAdd() {
        // Clearing earlier screens makes the next started screen the add form.
        forgetStartedScreens();
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        // The menu tap gets a second of looper time before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return start(AddDiet.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static TextView slot(AddDiet form, String name, int slot) {
        // Resolves ids such as tv_time3 from the name and slot number at run time.
        return form.findViewById(form.getResources().getIdentifier(name + slot, "id", form.getPackageName()));
    }

    private String text(int id) {
        // Reads the first list row only; every list test holds a single diet.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Work in Olympia East (org 2) of gym 1: an edit sends the row's branch back, so the row stays in that branch. */
    @Test
    public void assignsADietThenChangesAndDeletesIt() throws Exception {
        // The member and both diets are in branch 2, the branch the dashboard is opened in.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone) VALUES (1, 2, '7', 'Asha', '9000000201')");
        server.update("INSERT INTO diet (gym_id, org_id, diet_name) VALUES (1, 2, 'Lean'), (1, 2, 'Bulk')");
        AssignDiet screen = start(AssignDiet.class, tapDrawer(staffDashboard(2), R.id.nav_assigndiet));
        RecyclerView list = screen.findViewById(R.id.rv_assignDiet);

        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's spinners are picked by their shown label, the member name with its id in
        // brackets.
        pick(sheet.findViewById(R.id.sp_uName), "Asha (7)");
        pick(sheet.findViewById(R.id.sp_ucatName), "Lean");
        sheet.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(List.of("Asha | Lean | " + LocalDate.now()), rows(list));

        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        Spinner diets = edit.findViewById(R.id.sp_ucatName);
        // Waits for the edit form to select the row's current diet before picking another, so the
        // pick comes after the form has loaded.
        idleUntil(() -> "Lean".equals(String.valueOf(diets.getSelectedItem())));
        pick(diets, "Bulk");
        edit.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> rows(list).equals(List.of("Asha | Bulk | " + LocalDate.now())));
        // The stored row keeps branch 2 and takes the new diet.
        assertEquals("2 Bulk", server.value("SELECT org_id || ' ' || category FROM assigned_diet"));

        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes the assignment from the server.
        idleUntil(() -> stored("SELECT COUNT(*) FROM assigned_diet").equals("0"));
    }
}
