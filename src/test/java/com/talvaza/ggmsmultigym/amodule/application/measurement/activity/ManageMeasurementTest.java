/*
 * Exercises the measurement screens reached from the staff dashboard drawer. The setup gives
 * member 1 a membership period and one stored measurement, then opens the list and waits for its
 * single row. Each test then edits, adds, deletes or views through that row or the add menu. Forms
 * are taken from the application's next started intent, and saved values are checked in the
 * measurement table once the form finishes.
 */
package com.talvaza.ggmsmultigym.amodule.application.measurement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

public class ManageMeasurementTest extends FitnessTest {

    /**
     * The list screen opened by the setup, with its list view below.
     */
    ManageMeasurement screen;
    RecyclerView list;

    @Before
    public void openFromTheDrawer() throws Exception {
        // Gives member 1 the start and end dates that the list row shows beside the measurement.
        server.update("UPDATE member SET start_date = ?, expiry_date = ? WHERE id = 1", LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31));
        // Stores one measurement with every field set, so an edit can show whether the untouched
        // fields survive.
        server.update("INSERT INTO measurement (gym_id, org_id, member_id, date, height, weight, midarm, thighs, lean, thing_r, thing_l, fat)"
                + " VALUES (1, 1, 1, ?, '170', '72', '30', '55', '40', '56', '54', '18')", LocalDate.of(2026, 3, 5));
        screen = start(ManageMeasurement.class, tapDrawer(staffDashboard(), R.id.nav_measurementmgt));
        list = screen.findViewById(R.id.rv_manademeasuremet);
        // Waits for the adapter and its one laid-out row, so the tests can use getChildAt(0).
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
    }

    /** Every measure opens in the form under its own name, so saving one change keeps the others and the branch. */
    @Test
    public void anEditKeepsTheOtherMeasures() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddMeasurement edit = start(AddMeasurement.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The stored midarm, thighs, lean, thing_r, thing_l and fat values fill their fields in
        // this order.
        assertEquals("30 55 40 56 54 18", fields(edit, R.id.et_UArmCircum, R.id.et_UThigh, R.id.et_ULeanMusclePer, R.id.et_UThighR,
                R.id.et_UThighL, R.id.et_UFatPer));
        type(edit, R.id.et_uWeight, "70");
        // Only the weight changed; the query below expects the other columns unchanged and org_id
        // still 1.
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        // Finishing the form starts the list screen again.
        assertEquals(ManageMeasurement.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("70 30 55 40 56 54 1", server.value("SELECT weight || ' ' || midarm || ' ' || thighs || ' ' || lean || ' ' || thing_r"
                + " || ' ' || thing_l || ' ' || org_id FROM measurement"));
    }

    @Test
    public void anEditStoresTheDatePickedForIt() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddMeasurement edit = start(AddMeasurement.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        edit.findViewById(R.id.tv_Date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 is stored as month 03.
        picker.updateDate(2026, 2, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the picker's callback puts the date in the form before submit.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("2026-03-12", server.value("SELECT date FROM measurement"));
    }

    @Test
    public void addsAMembersMeasurement() throws Exception {
        // Cleared so that the next started intent read below is the add form.
        forgetStartedScreens();
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        // One second of main-looper time passes before the form's intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddMeasurement add = start(AddMeasurement.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pick(add.findViewById(R.id.sp_uName), "Ravi Kumar");
        type(add, R.id.et_uHeight, "171");
        type(add, R.id.et_uWeight, "69.5");
        type(add, R.id.et_UArmCircum, "31");
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(add::isFinishing);
        // The new row is for member 1 in branch 1, dated today, with only height, weight and
        // midarm typed; it is found by its height of 171.
        assertEquals("1 1 " + LocalDate.now() + " 171 69.5 31", server.value("SELECT member_id || ' ' || org_id || ' ' || date || ' ' || height"
                + " || ' ' || weight || ' ' || midarm FROM measurement WHERE height = '171'"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // The row goes only after the confirmation's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);
        assertEquals("0", server.value("SELECT COUNT(*) FROM measurement"));
    }

    @Test
    public void listsTheMeasurementsAndViewsOne() {
        // The row shows the measurement id, the member, the measurement date, and the membership
        // start and end set up earlier.
        assertEquals("1 Ravi Kumar 2026-03-05 2026-01-01 2026-12-31",
                text(R.id.tv_mID) + " " + text(R.id.tv_mName) + " " + text(R.id.tv_assignDate) + " " + text(R.id.tv_sDate) + " " + text(R.id.tv_eDate));
        list.getChildAt(0).findViewById(R.id.iv_view).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The view screen shows the name, height 170, weight 72 and midarm 30 from the stored row.
        ViewMeasurement shown = start(ViewMeasurement.class, view);
        assertEquals("Ravi Kumar 170 72 30", ((TextView) shown.findViewById(R.id.Uname)).getText() + " " + ((TextView) shown.findViewById(R.id.tw_uHeight)).getText()
                + " " + ((TextView) shown.findViewById(R.id.tw_uWeight)).getText() + " " + ((TextView) shown.findViewById(R.id.tw_uArmCircum)).getText());
    }

    /**
     * Reads a view's text in the list's only row.
     */
    private String text(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String fields(AddMeasurement edit, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Puts a single space between the fields' texts, with none at either end.
            texts.append(texts.length() > 0 ? " " : "").append(((EditText) edit.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
