package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

public class AssignDietTest extends FitnessTest {

    /** Work in Olympia East (org 2) of gym 1: an edit sends the row's branch back, so the row stays in that branch. */
    @Test
    public void assignsADietThenChangesAndDeletesIt() throws Exception {
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone) VALUES (1, 2, '7', 'Asha', '9000000201')");
        server.update("INSERT INTO diet (gym_id, org_id, diet_name) VALUES (1, 2, 'Lean'), (1, 2, 'Bulk')");
        AssignDiet screen = start(AssignDiet.class, tapDrawer(staffDashboard(2), R.id.nav_assigndiet));
        RecyclerView list = screen.findViewById(R.id.rv_assignDiet);

        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        choose(sheet.findViewById(R.id.sp_uName), "Asha (7)");
        choose(sheet.findViewById(R.id.sp_ucatName), "Lean");
        sheet.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(List.of("Asha | Lean | " + LocalDate.now()), rows(list));

        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        Spinner diets = edit.findViewById(R.id.sp_ucatName);
        idleUntil(() -> "Lean".equals(String.valueOf(diets.getSelectedItem())));
        choose(diets, "Bulk");
        edit.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> rows(list).equals(List.of("Asha | Bulk | " + LocalDate.now())));
        assertEquals("2 Bulk", server.value("SELECT org_id || ' ' || category FROM assigned_diet"));

        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> stored("SELECT COUNT(*) FROM assigned_diet").equals("0"));
    }
}
