/*
 * Checks the attendance views: the dashboard's Checked In tile with its list of today's punches,
 * and the history screen for one member or one staff member. Rows are seeded straight into
 * attendance and staff_attendance. Each list is read once its RecyclerView has the expected number
 * of children.
 */
package com.talvaza.ggmsmultigym.amodule.application.attandance.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

public class AttandanceTest extends FitnessTest {

    /** A member's first punch of the day is the in time, the last the out time (12:xx stays 12:xx); the staff tab lists staff. */
    @Test
    public void theCheckedInTileListsTodaysCheckIns() throws Exception {
        LocalDate today = LocalDate.now();
        server.update("UPDATE member SET start_date = ?, expiry_date = ? WHERE id = 1", today.minusDays(10), today.plusDays(20));
        // Two punches today and one yesterday: the tile counts the member once, and yesterday's
        // punch stays out of both the count and the logs.
        server.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time) VALUES (1, 1, 1, ?, ?), (1, 1, 1, ?, ?), (1, 1, 1, ?, ?)",
                today, LocalTime.of(7, 5), today, LocalTime.of(12, 30), today.minusDays(1), LocalTime.of(6, 0));
        server.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time) VALUES (1, 1, 100001, ?, ?)", today, LocalTime.of(9, 0));
        MainActivity main = staffDashboard();
        // The dashboard's loads can take longer, so this wait is wider.
        idleUntil(() -> tile(main, "Checked In") != null, 15000);
        assertEquals("1", tile(main, "Checked In"));
        AttandanceToday screen = start(AttandanceToday.class, tapTile(main, "Checked In"));
        RecyclerView list = screen.findViewById(R.id.rv_attandance);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // In and out stamps show the date as dd MMM yyyy, while membership dates show LocalDate's
        // ISO form.
        String day = today.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy"));
        // (20) is the days left until expiry, which was set 20 days ahead.
        assertEquals(List.of("Ravi Kumar (OLY1) | 9000000100\n" + today.minusDays(10) + " - " + today.plusDays(20) + " (20) | In: " + day + ", 07:05:00"
                + " | Out: " + day + ", 12:30:00 | Logs: 07:05:00 ,12:30:00 "), rows(list));

        screen.findViewById(R.id.rb_staff).performClick();
        idleUntil(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("Gym Admin (100001)"));
        // With only one punch the out time is empty, leaving two spaces after Out:.
        assertEquals("Gym Admin (100001) | 9000000010 | In: " + day + ", 09:00:00 | Out:  | Logs: 09:00:00 ", rows(list).get(0));
    }


    @Test
    public void showsALiveMembersCheckIns() throws Exception {
        LocalDate today = LocalDate.now();
        server.update("UPDATE member SET expiry_date = ? WHERE id = 1", today.plusDays(30));
        server.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time) VALUES (1, 1, 1, ?, ?)", today, LocalTime.of(6, 45));
        AttandanceHistory screen = start(AttandanceHistory.class, tapDrawer(staffDashboard(), R.id.nav_viewAttandance));
        screen.findViewById(R.id.tv_selectName).performClick();
        // Searching by phone number also finds the member.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("9000000100");
        pick("Ravi Kumar (1)");
        RecyclerView list = screen.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // Each log row is date | in time | status; a member punch stored with no status shows
        // Present.
        assertEquals(List.of(today + " | 06:45:00 | Present"), rows(list));
    }

    /** A staff member's log is their own punches, latest first, not a member's. */
    @Test
    public void showsAStaffMembersLog() throws Exception {
        LocalDate today = LocalDate.now();
        server.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time, status) VALUES (1, 1, 100001, ?, ?, 'Present'),"
                + " (1, 1, 100001, ?, ?, 'Half Day')", today.minusDays(1), LocalTime.of(9, 0), today, LocalTime.of(10, 15));
        // A member punch on the same day must not show in the staff log.
        server.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time) VALUES (1, 1, 1, ?, ?)", today, LocalTime.of(6, 0));
        AttandanceHistory screen = start(AttandanceHistory.class, tapDrawer(staffDashboard(), R.id.nav_viewAttandance));
        screen.findViewById(R.id.rb_staff).performClick();
        screen.findViewById(R.id.tv_selectName).performClick();
        pick("Gym Admin");
        RecyclerView list = screen.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Newest first: today's Half Day comes before yesterday's Present.
        assertEquals(List.of(today + " | 10:15:00 | Half Day", today.minusDays(1) + " | 09:00:00 | Present"), rows(list));
    }
}
