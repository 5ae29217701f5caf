/*
 * Checks that the freebies screen lists the freebies of branch 1's plans only, in the order they
 * were inserted rather than by name.
 */
package com.talvaza.ggmsmultigym.amodule.application.freebies;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class ManageFreebiesTest extends MastersTest {

    @Test
    public void listsTheFreebiesOfTheBranchsPlans() throws Exception {
        plan(1, "Monthly", 30, 1500, "member");
        plan(1, "Yearly", 365, 12000, "member");
        plan(2, "East", 30, 1000, "member");
        // Every plan, East included, gets a "<plan> bag" freebie, but East's plan is on org 2, so
        // its bag must not appear.
        server.update("INSERT INTO freebie (gym_id, plan_id, freebies_name) SELECT 1, id, plan_name || ' bag' FROM plan");
        server.update("INSERT INTO freebie (gym_id, plan_id, freebies_name) SELECT 1, id, 'T-shirt' FROM plan WHERE plan_name = 'Yearly'");
        ListView freebies = fromDrawer(ManageFreebies.class, R.id.nav_freebies).get().findViewById(R.id.lv_list);
        idleUntil(() -> freebies.getAdapter() != null);
        assertEquals(Arrays.asList("Monthly bag", "Yearly bag", "T-shirt"), rows(freebies));
    }
}
