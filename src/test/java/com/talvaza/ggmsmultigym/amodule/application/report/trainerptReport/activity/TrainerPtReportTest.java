/*
 * Checks the trainer PT report. Two trainers and two PT bookings are inserted, the report is
 * opened from the drawer and Tina is picked in the trainer spinner. The list must then show only
 * her booking: member name with prefix and id, the plan, and the start and expiry dates.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class TrainerPtReportTest extends ReportAreaTest {

    @Test
    public void listsThePersonalTrainingMembersOfThePickedTrainer() throws Exception {
        server.update("INSERT INTO staff (gym_id, username, password_hash, name, account_type, permission, org_ids) VALUES"
                + " (1, 'tina', 'x', 'Tina', 'trainer', ',home,', ',1,'), (1, 'tom', 'x', 'Tom', 'trainer', ',home,', ',1,')");
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name) VALUES (1, 1, '2', 'OLY', 'Asha')");
        // Member 2 is Asha, who is inserted above; member 1 is not inserted here.
        server.update("INSERT INTO pt_booking (gym_id, trainer_id, member_id, plan_name, start_date, expiry_date) VALUES"
                + " (1, 100002, 2, 'PT 12', '2026-01-05', '2026-04-05'), (1, 100003, 1, 'PT 8', '2026-02-01', '2026-03-01')");
        TrainerPtReport screen = fromDrawer(TrainerPtReport.class, R.id.nav_pt_trainer);
        Spinner trainers = screen.findViewById(R.id.trainer_type);
        idleUntil(() -> trainers.getAdapter() != null && trainers.getAdapter().getCount() == 3);
        // The order of Tina and Tom in the adapter is not fixed, so Tina's index is read from item
        // 1, and otherwise taken to be 2.
        int tina = trainers.getAdapter().getItem(1).toString().equals("Tina") ? 1 : 2;
        quiet(); // the spinner has told of its first item, as it does before the user picks
        trainers.setSelection(tina);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        // Waits until the latest dialog has closed before the rows are read.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the PT 12 booking of member 2 appears for Tina, so the PT 8 booking does not.
        assertEquals(Arrays.asList("Asha (OLY2) | PT 12 | Start: 2026-01-05   Expiry: 2026-04-05"), rows(list));
    }
}
