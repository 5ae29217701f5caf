/*
 * Checks the referral report: only members with a referrer are listed, each with phone, the
 * referrer's name and the address on a second line.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.referralReport.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class ReferredReportTest extends ReportAreaTest {

    @Test
    public void listsTheReferredMembersWithTheirReferrer() throws Exception {
        // referred holds the referrer's member id as text: 1 is the pre-seeded member and 2 the
        // first member added here. An empty value means no referrer, so the last member is left
        // out.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, address, referred) VALUES"
                + " (1, 1, '2', 'OLY', 'Asha', '9000000201', 'Pune', '1'), (1, 1, '3', 'OLY', 'Kiran', '9000000202', '', '2'),"
                + " (1, 1, '4', 'OLY', 'Zoya', '9000000203', '', '')");
        ReferredReport screen = fromDrawer(ReferredReport.class, R.id.nav_mem_referred);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        idleUntil(() -> list.getChildCount() == 2);
        // The referrer's name is looked up from the id, and an empty address still leaves the line
        // break.
        assertEquals(Arrays.asList("Asha (OLY2) | 9000000201 | Referred by: Ravi Kumar\nPune", "Kiran (OLY3) | 9000000202 | Referred by: Asha\n"),
                rows(list));
    }
}
