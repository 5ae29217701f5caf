/*
 * Checks that the batch list shows only the working branch's batches, each with its time window
 * and free places.
 */
package com.talvaza.ggmsmultigym.amodule.application.batch.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class ManageBatchTest extends MastersTest {

    /** A batch's free places are its limit less its members whose membership runs (a lapsed member frees the place). */
    @Test
    public void listsTheBatchesWithTheirFreePlaces() throws Exception {
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES"
                + " (1, 1, 'Morning', 20, '06:00', '08:00'), (1, 1, 'Evening', 15, '18:00', '20:00'), (1, 2, 'East', 10, '07:00', '09:00')");
        String morning = server.value("SELECT id FROM batch WHERE batch = 'Morning'");
        // The three Morning members expire today, in 30 days, and yesterday; only yesterday's has
        // lapsed, so 20 less 2 gives 18 free.
        for (LocalDate expiry : new LocalDate[]{LocalDate.now(), LocalDate.now().plusDays(30), LocalDate.now().minusDays(1)}) {
            // mem_id is the expiry date's text, which differs for each member.
            server.update("INSERT INTO member (gym_id, org_id, mem_id, name, expiry_date, batch) VALUES (1, 1, ?, 'M', ?, ?)",
                    expiry.toString(), expiry, morning);
        }
        RecyclerView batches = fromDrawer(ManageBatch.class, R.id.nav_batchmgt).get().findViewById(R.id.rv_list);
        idleUntil(() -> batches.getChildCount() == 2);
        // East belongs to branch 2, so it is not listed.
        assertEquals(Arrays.asList("Morning | 06:00 - 08:00 | Available: 18 / 20", "Evening | 18:00 - 20:00 | Available: 15 / 15"), rows(batches));
    }
}
