/*
 * Checks the plan report: the gym's plans fill a spinner, and choosing one lists only the members
 * whose plan_id is that plan.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.planReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

public class PlanReportTest extends ReportAreaTest {

    @Test
    public void listsTheMembersOnThePickedPlan() throws Exception {
        // The plans take ids 1 and 2 in insert order, so plan_id 2 below is the 6000 plan.
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price) VALUES (1, 1, 'Gold', 12, 12000), (1, 1, 'Silver', 6, 6000)");
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, plan_id, plan_name) VALUES (1, 1, '2', 'Asha', 2, 'Silver'),"
                + " (1, 1, '3', 'Kiran', 1, 'Gold')");
        PlanReport screen = fromDrawer(PlanReport.class, R.id.nav_plan_report);
        Spinner plans = screen.findViewById(R.id.sp_filter);
        // The two plans plus one more entry, which sits at position 0.
        idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        // The test does not fix the order of the plans, so the wanted plan's position is found: 1
        // if it comes first, else 2.
        int silver = plans.getAdapter().getItem(1).equals("Silver") ? 1 : 2;
        quiet(); // the spinner has told of its first item, as it does before the user picks
        plans.setSelection(silver);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == 1);
        // Only the member with plan_id 2 is listed.
        assertEquals(true, ((TextView) list.getChildAt(0).findViewById(R.id.tvNameId)).getText().toString().contains("Asha"));
    }
}
