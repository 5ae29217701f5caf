/*
 * Checks that the class schedule screen, opened from the drawer, lists only gym 1's classes across
 * its branches. Each row shows title, category, fee, a single date or a date range, time, trainer
 * and the booked seat count.
 */
package com.talvaza.ggmsmultigym.amodule.application.scheduling;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class ManageClassTest extends ReportAreaTest {

    @Test
    public void listsTheClassesOfTheSelectedBranchesWithTheirPlaces() throws Exception {
        // Two classes belong to gym 1 on branches 1 and 2, and a third belongs to gym 2 and must
        // stay out of the list; the tilde-joined date_r of the first class is expected back as
        // "from to to".
        server.update("INSERT INTO class_schedule (gym_id, org_id, title, cat_name, date_r, time_r, subs_limit, amt) VALUES"
                + " (1, 1, 'Yoga', 'Wellness', '2030-01-02~2030-01-09', '07:00', 10, 500), (1, 2, 'Spin', 'Cardio', '2030-01-03', '09:00', 5, 300), (2, 3, 'Other gym', '', '2030-01-03', '', 5, 0)");
        // One request on class 1 gives the seat figure: limit 10 minus 1 booked renders as "1 / 10
        // (9 left)", while Spin with no requests shows "0 / 5 (5 left)".
        server.update("INSERT INTO class_request (class_id, member_id) VALUES (1, 1)");
        ManageClass screen = fromDrawer(ManageClass.class, R.id.nav_sclass);
        RecyclerView classes = screen.findViewById(R.id.rv_class);
        // The list fills asynchronously, so the rows are read only once an adapter is attached.
        idleUntil(() -> classes.getAdapter() != null);
        assertEquals(Arrays.asList("Yoga (Wellness) | 500 | 2030-01-02 to 2030-01-09   07:00\nTrainer: \nPlaces: 1 / 10 (9 left)",
                "Spin (Cardio) | 300 | 2030-01-03   09:00\nTrainer: \nPlaces: 0 / 5 (5 left)"), rows(classes));
    }
}
