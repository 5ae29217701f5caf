/*
 * Checks the collection report: its total and rows for the whole period, this week, one day and a
 * date range. It also checks paging of 40 rows as the list is scrolled, and that the dashboard's
 * week tile opens the report with the same figure. payments() seeds a fixed set of payments dated
 * relative to today. firstPage seeds numbered payments, one per day back. heading joins the range
 * label with its total, so each step can wait on one string.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

public class CollectionReportTest extends ReportAreaTest {

    /**
     * Captured once so the seeded dates and the expected headings agree within a test.
     */
    final LocalDate today = LocalDate.now();

    private void payments() throws Exception {
        // The new member takes row id 2, which two of the payments below name as member_id.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name) VALUES (1, 1, '2', 'OLY', 'Asha')");
        // The 9999 row belongs to gym 2 and is never counted. The 250.50 row of org 2 is counted,
        // as the totals below show. The dates are today, 3 days back, 40 days back, a year back
        // and today.
        server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, mode, invoice_no) VALUES"
                + " (1, 1, 2, 1000, ?, 'Cash', 'INV1'), (1, 2, 1, 250.50, ?, 'Card', 'INV2'), (1, 1, 1, 300, ?, 'Online', 'INV3'),"
                + " (1, 1, 2, 700, ?, 'Cash', 'INV4'), (2, 1, 2, 9999, ?, 'Cash', 'X')",
                today, today.minusDays(3), today.minusDays(40), today.minusYears(1), today);
    }

    @Test
    public void listsAndSumsTheStoredPaymentsOfEachRange() throws Exception {
        payments();
        CollectionReport screen = fromDrawer(CollectionReport.class, R.id.nav_graph);
        RecyclerView list = screen.findViewById(R.id.rv_collection);
        idleUntil(() -> shown(screen.findViewById(R.id.llResult)));
        // All four gym 1 payments: 1000 + 250.5 + 300 + 700 = 2250.5.
        assertEquals("Total (2250.5)", heading(screen));
        assertEquals(4, list.getChildCount());
        assertEquals("Asha (OLY2) | 1000 | " + day(today) + "   Invoice: INV1   Cash", rows(list).get(0));

        shadowOf(screen).clickMenuItem(R.id.menu_week);
        // Today's 1000 and the 250.5 of 3 days back make 1250.5.
        idleUntil(() -> heading(screen).equals("This Week (1250.5)"));
        assertEquals(2, list.getChildCount());

        // This dialog holds a single date field; pickRange switches the same dialog to a range.
        screen.findViewById(R.id.fabdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickDate(dialog.findViewById(R.id.tv_date), today.minusDays(3));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Only the 250.5 payment falls on that day.
        idleUntil(() -> heading(screen).equals(day(today.minusDays(3)) + " (250.5)"));
        assertEquals(1, list.getChildCount());

        // From 60 to 30 days back, only the 300 payment of 40 days back falls in range.
        pickRange(screen, today.minusDays(60), today.minusDays(30));
        idleUntil(() -> heading(screen).equals(day(today.minusDays(60)) + " To " + day(today.minusDays(30)) + " (300)"));
        assertEquals(1, list.getChildCount());

        // Yesterday has no payment, so the heading must read (0) rather than keep the previous
        // 300.
        screen.findViewById(R.id.fabdate).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        pickDate(empty.findViewById(R.id.tv_date), today.minusDays(1));
        empty.findViewById(R.id.btn_ok).performClick();
        // a range without payments shows no total of the range before it
        idleUntil(() -> list.getChildCount() == 0);
        // This overload of idleUntil answers a boolean, which is asserted true here.
        assertEquals(true, idleUntil(() -> heading(screen).equals(day(today.minusDays(1)) + " (0)"), 3000));
    }

    @Test
    public void morePagesLoadAtTheEndOfTheList() throws Exception {
        // 45 payments of 1 to 45 sum to 45 × 46 / 2 = 1035. The heading covers all of them
        // although only 40 rows are loaded.
        CollectionReport screen = firstPage(45);
        RecyclerView list = screen.findViewById(R.id.rv_collection);
        assertEquals("Total (1035)", heading(screen));
        scrollToEnd(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 45);
        // Position k holds amount k + 1, so the newest comes first. Positions 40 and 44 show that
        // the last page brought the remaining 5.
        assertEquals(Arrays.asList("41", "45"), Arrays.asList(amount(list, 40), amount(list, 44)));
    }

    @Test
    public void afterARangeOnlyTheRangesNextPageLoads() throws Exception {
        CollectionReport screen = firstPage(50);
        RecyclerView list = screen.findViewById(R.id.rv_collection);
        // The range from 50 to 6 days back holds amounts 6 to 50: 45 rows summing to (6 + 50) × 45
        // / 2 = 1260. The first page shows 40 of them.
        pickRange(screen, today.minusDays(50), today.minusDays(6));
        idleUntil(() -> heading(screen).endsWith("(1260)") && list.getAdapter().getItemCount() == 40);
        scrollToEnd(list);
        idleUntil(() -> list.getAdapter().getItemCount() >= 45);
        quiet();
        // The next page must continue the range, giving exactly 45 rows from 6 to 50 and none of
        // amounts 1 to 5.
        assertEquals(Arrays.asList(45, "6", "50"), Arrays.asList(list.getAdapter().getItemCount(), amount(list, 0), amount(list, 44)));
    }

    @Test
    public void theWeeksTileOpensTheReportOfItsFigure() throws Exception {
        payments();
        // Repeats fromDrawer's setup but stays on the dashboard to read its tiles.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", today.plusMonths(1));
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        RecyclerView tiles = main.findViewById(R.id.rv_dash);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() > 0);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((TextView) tiles.getChildAt(i).findViewById(R.id.tv_dashTitle)).getText().toString().equals("Collection (1-7 Days)")) {
                // The tile's figure is read before the click so the report's heading can be
                // compared with it.
                String figure = ((TextView) tiles.getChildAt(i).findViewById(R.id.tv_dashValue)).getText().toString();
                tiles.getChildAt(i).performClick();
                // The click only records an intent under Robolectric, so the test starts the
                // activity from it.
                CollectionReport screen = start(CollectionReport.class, shadowOf(main).getNextStartedActivity());
                idleUntil(() -> shown(screen.findViewById(R.id.llResult)));
                assertEquals("This Week (" + figure + ")", heading(screen));
                return;
            }
        }
        throw new AssertionError("no week's collection tile");
    }

    /** Stores a payment of i made i days ago for each i up to count, and opens the report at its first page (40 rows). */
    private CollectionReport firstPage(int count) throws Exception {
        // Payment i is dated i days back, so with the newest first, position k holds amount k + 1.
        for (int i = 1; i <= count; i++) {
            server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on) VALUES (1, 1, 1, ?, ?)", i, today.minusDays(i));
        }
        CollectionReport screen = fromDrawer(CollectionReport.class, R.id.nav_graph);
        RecyclerView list = screen.findViewById(R.id.rv_collection);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 40);
        return screen;
    }

    private static void pickRange(CollectionReport screen, LocalDate from, LocalDate to) {
        screen.findViewById(R.id.fabdate).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        // The range option turns the dialog's fields into a from date and a to date.
        range.findViewById(R.id.rb_daterange).performClick();
        pickDate(range.findViewById(R.id.tv_fromdate), from);
        pickDate(range.findViewById(R.id.tv_todate), to);
        range.findViewById(R.id.btn_ok).performClick();
    }

    private static String heading(CollectionReport screen) {
        // Gives for example "This Week (1250.5)"; the total's view already holds the parentheses.
        return ((TextView) screen.findViewById(R.id.tv_range)).getText() + " " + ((TextView) screen.findViewById(R.id.total_range)).getText();
    }

    private static String amount(RecyclerView list, int position) {
        // getChildAt counts attached row views, not adapter positions, so this reads a row only
        // while it is laid out.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_amount)).getText().toString();
    }

    /** A date as the report shows it. */
    private static String day(LocalDate date) {
        // Matches the report's date text by using the default locale's month names.
        return date.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault()));
    }
}
