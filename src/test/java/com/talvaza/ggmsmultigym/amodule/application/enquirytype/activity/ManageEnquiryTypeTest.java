/*
 * Checks that the enquiry type screen lists only branch 1's types, sorted by name, and that with
 * no types it shows the not-found text once the progress bar is hidden.
 */
package com.talvaza.ggmsmultigym.amodule.application.enquirytype.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class ManageEnquiryTypeTest extends MastersTest {

    @Test
    public void listsTheBranchsEnquiryTypes() throws Exception {
        // "East only" is on org 2 and must not be listed; "Phone" before "Walk-in" shows the sort
        // by name.
        server.update("INSERT INTO enquiry_type (gym_id, org_id, name) VALUES (1, 1, 'Walk-in'), (1, 1, 'Phone'), (1, 2, 'East only')");
        ListView types = fromDrawer(ManageEnquiryType.class, R.id.nav_enqtype).get().findViewById(R.id.lv_list);
        idleUntil(() -> types.getAdapter() != null);
        assertEquals(Arrays.asList("Phone", "Walk-in"), rows(types));
    }

    @Test
    public void noTypeSaysNotFound() throws Exception {
        ManageEnquiryType screen = fromDrawer(ManageEnquiryType.class, R.id.nav_enqtype).get();
        // With the table empty, only the not-found view appears after loading.
        idleUntil(() -> shown(screen.findViewById(R.id.tv_notfound)));
        assertTrue(!shown(screen.findViewById(R.id.pbar)));
    }
}
