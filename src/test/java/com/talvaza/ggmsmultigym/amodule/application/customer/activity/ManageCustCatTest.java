/*
 * Checks that the customer category screen, opened from the dashboard drawer, lists only the
 * signed-in branch's categories.
 */
package com.talvaza.ggmsmultigym.amodule.application.customer.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class ManageCustCatTest extends MastersTest {

    @Test
    public void listsTheBranchsCustomerCategories() throws Exception {
        // Two categories belong to branch 1 and one to branch 2, so the branch-2 row must not show
        // up.
        server.update("INSERT INTO cust_cat (gym_id, org_id, name) VALUES (1, 1, 'Student'), (1, 1, 'Corporate'), (1, 2, 'East only')");
        ListView categories = fromDrawer(ManageCustCat.class, R.id.nav_cust).get().findViewById(R.id.lv_list);
        idleUntil(() -> categories.getAdapter() != null);
        // The expected list leaves out the branch-2 row and fixes the order, Corporate before
        // Student, which is the reverse of insertion.
        assertEquals(Arrays.asList("Corporate", "Student"), rows(categories));
    }
}
