package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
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

public class ManageDietTest extends FitnessTest {

    static final int[] TIMES = {R.id.tv_time1, R.id.tv_time2, R.id.tv_time3, R.id.tv_time4, R.id.tv_time5, R.id.tv_time6, R.id.tv_time7, R.id.tv_time8};
    static final int[] QTYS = {R.id.et_qty1, R.id.et_qty2, R.id.et_qty3, R.id.et_qty4, R.id.et_qty5, R.id.et_qty6, R.id.et_qty7, R.id.et_qty8};
    static final int[] FOODS = {R.id.et_food1, R.id.et_food2, R.id.et_food3, R.id.et_food4, R.id.et_food5, R.id.et_food6, R.id.et_food7, R.id.et_food8};

    ManageDiet screen;
    RecyclerView list;

    @Before
    public void openFromTheDrawer() throws Exception {
        server.update("INSERT INTO diet (gym_id, org_id, diet_name, time, qty, food, time7, qty7, food7, time8, qty8, food8, prescribed)"
                + " VALUES (1, 1, 'Lean', '07:00', '2', 'Eggs', '20:00', '30 g', 'Nuts', '22:00', '1 glass', 'Milk', 'Coach')");
        screen = start(ManageDiet.class, tapDrawer(staffDashboard(), R.id.nav_dietmgt));
        list = screen.findViewById(R.id.rv_manadeDiet);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
    }

    /** Slots 7 and 8 each show their own meal. */
    @Test
    public void listsTheDietsWithAllEightSlots() {
        assertEquals("Lean 7:00 AM Eggs | 8:00 PM 30 g Nuts | 10:00 PM 1 glass Milk", text(R.id.tv_dietcat) + " " + text(R.id.tv_time1) + " "
                + text(R.id.tv_food1) + " | " + text(R.id.tv_time7) + " " + text(R.id.tv_qty7) + " " + text(R.id.tv_food7) + " | "
                + text(R.id.tv_time8) + " " + text(R.id.tv_qty8) + " " + text(R.id.tv_food8));
    }

    @Test
    public void anEditKeepsSlotEight() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddDiet edit = start(AddDiet.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Milk", ((EditText) edit.findViewById(R.id.et_food8)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_food1)).setText("Oats");
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("Oats 07:00 Nuts 22:00 1 glass Milk", server.value("SELECT food || ' ' || time || ' ' || food7 || ' ' || time8 || ' ' || qty8"
                + " || ' ' || food8 FROM diet"));
    }

    @Test
    public void addsADietOfEightMealsAndRefusesATakenName() throws Exception {
        AddDiet add = openAdd();
        ((EditText) add.findViewById(R.id.et_dietcat)).setText("Bulk");
        for (int slot = 0; slot < 8; slot++) {
            ((TextView) add.findViewById(TIMES[slot])).setText((slot + 1) + ":00 PM");
            ((EditText) add.findViewById(QTYS[slot])).setText(String.valueOf(slot + 1));
            ((EditText) add.findViewById(FOODS[slot])).setText("Meal " + (slot + 1));
        }
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(add::isFinishing);
        assertEquals("13:00 Meal 1 | 19:00 Meal 7 | 20:00 8 Meal 8", server.value("SELECT time || ' ' || food || ' | ' || time7 || ' ' || food7"
                + " || ' | ' || time8 || ' ' || qty8 || ' ' || food8 FROM diet WHERE diet_name = 'Bulk' AND org_id = 1"));

        AddDiet again = openAdd();
        ((EditText) again.findViewById(R.id.et_dietcat)).setText("lean");
        again.findViewById(R.id.btn_submit).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        assertFalse(again.isFinishing());
        assertEquals("2", server.value("SELECT COUNT(*) FROM diet"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> stored("SELECT COUNT(*) FROM diet").equals("0") && list.getAdapter().getItemCount() == 0);
    }

    private AddDiet openAdd() {
        forgetStartedScreens();
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return start(AddDiet.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
