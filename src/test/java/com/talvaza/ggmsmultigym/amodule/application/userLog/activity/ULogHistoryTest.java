/*
 * Checks the user log screen: a staff list, log entries for the chosen staff, a date-range filter
 * and a branch filter. The test seeds a second staff login with entries spread over branches and
 * days. It then narrows the entries by user, by date range and by branch, and checks the title and
 * detail lines that are shown.
 */
package com.talvaza.ggmsmultigym.amodule.application.userLog.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ULogHistoryTest extends ReportAreaTest {

    /**
     * One date for the whole test keeps the seeded times and the picked range in step.
     */
    final LocalDate today = LocalDate.now();

    @Test
    public void listsWhatEachStaffLoginDidByDayRangeAndBranch() throws Exception {
        // The new staff login covers branches 1 and 2; its entries below use user_id 100002.
        addStaff("desk", ",home,", ",1,2,");
        // Three entries for 100002 fall today, two days ago and ten days ago on different
        // branches; the fourth belongs to 100001 at today's midnight.
        server.update("INSERT INTO user_log (gym_id, org_id, user_id, page_name, action_type, details, device, log_time) VALUES"
                + " (1, 1, 100002, 'Add Member', 'add', 'Member Asha', 'Android', ?), (1, 2, 100002, 'Manage Plan', 'edit', 'Plan Gold', 'Android', ?),"
                + " (1, 1, 100002, 'Expense', 'delete', 'Expense 5', 'Android', ?), (1, 1, 100001, 'Expense', 'add', 'By the admin', 'Android', ?)",
                today.atTime(10, 0), today.minusDays(2).atTime(9, 30), today.minusDays(10).atTime(8, 0), today.atStartOfDay());
        ULogHistory screen = fromDrawer(ULogHistory.class, R.id.nav_userlog);
        RecyclerView users = screen.findViewById(R.id.rv_users);
        RecyclerView logs = screen.findViewById(R.id.rv_userlog);
        // Two staff rows appear, and the first one selected shows two entries: a login and the
        // expense add.
        idleUntil(() -> users.getChildCount() == 2 && logs.getChildCount() == 2);
        assertEquals(Arrays.asList("Login - login", "Expense - add"), titles(logs));

        users.getChildAt(1).performClick();
        // Picking the second user shows all three of its entries, including the ten-day-old one.
        idleUntil(() -> logs.getChildCount() == 3);
        assertEquals("Staff desk", ((TextView) users.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("Add Member - add", "Manage Plan - edit", "Expense - delete"), titles(logs));
        // The detail line is the details text, then the branch name, then the device.
        assertEquals("Member Asha\nOlympia Main  Android", ((TextView) logs.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString());

        screen.findViewById(R.id.fabdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_daterange).performClick();
        pickDate(dialog.findViewById(R.id.tv_fromdate), today.minusDays(3));
        // A range from three days ago to yesterday keeps only the entry from two days ago.
        pickDate(dialog.findViewById(R.id.tv_todate), today.minusDays(1));
        dialog.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> logs.getChildCount() == 1);
        assertEquals(Arrays.asList("Manage Plan - edit"), titles(logs));

        screen.findViewById(R.id.iv_close).performClick();
        // Closing the filter brings back all three entries.
        idleUntil(() -> logs.getChildCount() == 3);
        RecyclerView branches = screen.findViewById(R.id.rv_branch);
        idleUntil(() -> branches.getChildCount() == 2);
        // Choosing the second branch (org 2) keeps only the entry logged there.
        branches.getChildAt(1).findViewById(R.id.rb_uname).performClick();
        idleUntil(() -> logs.getChildCount() == 1);
        assertEquals(Arrays.asList("Manage Plan - edit"), titles(logs));
    }

    /**
     * Collects tv_title from each laid-out child, so it sees only rows that have been bound.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
