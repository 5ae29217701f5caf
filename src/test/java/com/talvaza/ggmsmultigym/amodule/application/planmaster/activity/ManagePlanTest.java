/*
 * Robolectric tests for the plan master screens. ManagePlan, opened from the drawer, lists only
 * the signed-in branch's plans. AddPlan validates its form and stores a new plan. AddMember, when
 * the branch has no member plan, offers AddPlan through a snackbar action. New screens are built
 * from the intent the previous screen started.
 */
package com.talvaza.ggmsmultigym.amodule.application.planmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class ManagePlanTest extends MastersTest {

    @Test
    public void listsTheBranchsPlansAndAddsOne() throws Exception {
        // Two plans in branch 1 and one in branch 2; only branch 1's two should be listed.
        plan(1, "Monthly", 30, 1500, "member");
        plan(1, "PT Pack", 30, 4000, "addon");
        plan(2, "East Yearly", 365, 12000, "member");
        // pt_duo and pass_allowns feed the row text: a PT day count adds "+ PT n Days" and the
        // passes appear at the end.
        server.update("UPDATE plan SET pt_duo = 10, pass_allowns = 4 WHERE plan_name = 'Monthly'");
        ActivityController<ManagePlan> controller = fromDrawer(ManagePlan.class, R.id.nav_planmgt);
        RecyclerView plans = controller.get().findViewById(R.id.rv_list);
        idleUntil(() -> plans.getChildCount() == 2);
        // Row format: upper-cased name, what the plan covers, price, days and passes; unset values
        // show as 0 passes and "Gym" only.
        assertEquals(Arrays.asList("MONTHLY (Gym + PT 10 Days) | 1500 | 30 Days | Passes: 4", "PT PACK (Gym) | 4000 | 30 Days | Passes: 0"),
                rows(plans));

        clickMenu(controller.get(), R.id.menu_addPlan);
        // AddPlan is built from the intent that ManagePlan started when its menu item was clicked.
        AddPlan add = Robolectric.buildActivity(AddPlan.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_planName)).setText("Quarterly");
        ((EditText) add.findViewById(R.id.et_planDays)).setText("90");
        ((EditText) add.findViewById(R.id.et_planPrice)).setText("4000");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Plan added successfully", message());
        assertTrue(add.isFinishing());
        // Stored row: branch 1, 90 days, price 4000.00, 0 passes, no PT days (shown as '-') and
        // type member.
        assertEquals("1 Quarterly 90 4000.00 0 - member", server.value("SELECT org_id || ' ' || plan_name || ' ' || duo || ' ' || price"
                + " || ' ' || pass_allowns || ' ' || COALESCE(CAST(pt_duo AS VARCHAR), '-') || ' ' || plan_type FROM plan WHERE plan_name = 'Quarterly'"));

        // The list reloads on resume, so pausing and resuming is what brings the new plan in.
        controller.pause().resume();
        idleUntil(() -> plans.getChildCount() == 3);
        assertEquals("QUARTERLY (Gym) | 4000 | 90 Days | Passes: 0", rows(plans).get(2));
    }

    @Test
    public void aPlanIsRefusedWithoutDaysOrUnderATakenName() throws Exception {
        plan(1, "Monthly", 30, 1500, "member");
        ActivityController<ManagePlan> controller = fromDrawer(ManagePlan.class, R.id.nav_planmgt);
        clickMenu(controller.get(), R.id.menu_addPlan);
        AddPlan add = Robolectric.buildActivity(AddPlan.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_planName)).setText("monthly");
        ((EditText) add.findViewById(R.id.et_planDays)).setText("0");
        ((EditText) add.findViewById(R.id.et_planPrice)).setText("100");
        add.findViewById(R.id.btn_submit).performClick();
        // Days of 0 fail the form check before the name is compared.
        assertEquals("Enter a name, the days (more than 0), the price, and whole numbers of passes and PT days", message());
        ((EditText) add.findViewById(R.id.et_planDays)).setText("30");
        add.findViewById(R.id.btn_submit).performClick();
        // "monthly" clashes with the existing "Monthly", so the name check ignores case.
        assertEquals("A plan of this name already exists", message());
        assertFalse(add.isFinishing());
        // Neither refused submit wrote a row; only the seeded plan remains.
        assertEquals("1", server.value("SELECT COUNT(*) FROM plan"));
    }

    /** With no plan in the branch, AddMember says so and its snackbar's action opens AddPlan. */
    @Test
    public void aBranchWithoutPlansOffersAddPlanOnAddMember() throws Exception {
        // Branch 1 has only an addon plan and branch 2 the member plan, so AddMember in branch 1
        // finds no plan to offer.
        plan(2, "East Monthly", 30, 1000, "member");
        plan(1, "PT Pack", 30, 4000, "addon");
        AddMember add = Robolectric.buildActivity(AddMember.class, tapDrawer(dashboard(), R.id.nav_memberadd)).setup().get();
        idleUntil(() -> add.findViewById(R.id.snackbar_text) != null);
        TextView bar = add.findViewById(R.id.snackbar_text);
        assertEquals("No Plan Found!!", bar.getText().toString());
        // The snackbar's action button is the second child of its text view's parent.
        Button action = (Button) ((ViewGroup) bar.getParent()).getChildAt(1);
        assertEquals("Add Plan", action.getText().toString());
        action.performClick();
        assertEquals(AddPlan.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
