/*
 * Checks the batch report: the seeded batches fill a spinner, and choosing one lists that batch's
 * members with their plan and dates. The second test makes three choices while holding the
 * server's monitor, so the screen's loads are answered only after all three picks. The list must
 * still show the batch's one member once, not once per load.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.batchReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class BatchReportTest extends ReportAreaTest {

    @Test
    public void listsTheMembersOfThePickedBatch() throws Exception {
        // The two batches get ids 1 and 2 in insert order, and the members' batch column refers to
        // them as text.
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Morning', 20, '06:00', '08:00'),"
                + " (1, 1, 'Evening', 20, '18:00', '20:00')");
        // Two members are in batch 1 and one in batch 2. The second member has no dates, which
        // shows as empty text after Start: and Expiry:.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, plan_name, start_date, expiry_date, batch) VALUES"
                + " (1, 1, '2', 'OLY', 'Asha', 'Gold', '2026-01-01', '2026-12-31', '1'), (1, 1, '3', 'OLY', 'Kiran', 'Silver', NULL, NULL, '1'),"
                + " (1, 1, '4', 'OLY', 'Zoya', 'Gold', NULL, NULL, '2')");
        BatchReport screen = fromDrawer(BatchReport.class, R.id.nav_batch_report);
        Spinner batches = screen.findViewById(R.id.badge_type);
        // Three entries hold the two batches plus one more entry at position 0, since position 1
        // lists batch 1's members.
        idleUntil(() -> batches.getAdapter() != null && batches.getAdapter().getCount() == 3);
        quiet(); // the spinner has told of its first item, as it does before the user picks
        batches.setSelection(1);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        // Only batch 1's two members are listed; the member in batch 2 is left out.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Asha (OLY2) | Gold | Start: 2026-01-01   Expiry: 2026-12-31", "Kiran (OLY3) | Silver | Start:    Expiry: "),
                rows(list));
    }

    @Test
    public void twoPicksWhoseLoadsOverlapListTheBatchOnce() throws Exception {
        // There is one batch with one member, so any load appended twice would show as a repeated
        // row.
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Dusk', 20, '18:00', '20:00')");
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, plan_name, batch) VALUES (1, 1, '2', 'OLY', 'Zoya', 'Gold', '1')");
        BatchReport screen = fromDrawer(BatchReport.class, R.id.nav_batch_report);
        Spinner batches = screen.findViewById(R.id.badge_type);
        idleUntil(() -> batches.getAdapter() != null && batches.getAdapter().getCount() == 2);
        quiet(); // the spinner has told of its first item, as it does before the user picks
        synchronized (server) { // the stand-in answers neither load before the second pick
            // The picks go to the batch, then to the entry at position 0, then to the batch again.
            // None of the loads they start is answered until the synchronized block ends.
            for (int position : new int[] {1, 0, 1}) {
                batches.setSelection(position, false); // a pick as the user's, told once
                quiet();
            }
        }
        RecyclerView list = screen.findViewById(R.id.rv_report);
        // Waits for rows to appear, then lets any later load finish, so a duplicate would already
        // be in the list when it is checked.
        idleUntil(() -> list.getChildCount() > 0);
        quiet();
        assertEquals(Arrays.asList("Zoya (OLY2) | Gold | Start:    Expiry: "), rows(list));
    }
}
