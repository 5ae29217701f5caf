/*
 * Checks the plans screen reached from the member home's plans button. One plan is seeded for the
 * member's org and one for another org, and only the first may be listed.
 */
package com.talvaza.ggmsmultigym.umodule.gympack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.umodule.activity.MemberHomeTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.List;

public class GymPlanTest extends MemberHomeTest {

    @Test
    public void theHomesPlansButtonListsThePlansOfTheMembersBranch() throws Exception {
        // The 'East only' plan belongs to org 2, so it must not appear for the member of org 1.
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price) VALUES (1, 1, 'Gold', 365, 12000), (1, 2, 'East only', 30, 1500)");
        UserHome home = home();
        home.findViewById(R.id.gym_plan).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GymPlan.class.getName(), next.getComponent().getClassName());
        GymPlan plans = start(GymPlan.class, next);
        RecyclerView list = plans.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() > 0);
        // The name is shown upper-cased and tagged '(Gym)', followed by the price and the duration
        // in days; passes show 0 for a plan seeded without pass_allowns.
        assertEquals(List.of("GOLD (Gym) | 12000 | 365 Days | Passes: 0"), rows(list));
    }
}
