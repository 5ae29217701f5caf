/*
 * Checks where each dashboard tile leads for a signed-in staff user. With the subscription paid,
 * every tile except Live Members opens its list screen with a "type" extra; Live Members, whose
 * permission is removed, shows the permission toast instead. While unpaid, every tile shows the
 * contact dialog and starts nothing. Each outcome is reduced to a string key by screen, so
 * expected and actual outcomes can be compared as maps.
 */
package com.talvaza.ggmsmultigym.common.lists.dashboard.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.attandance.activity.AttandanceToday;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity.ManageDueAmt;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.ManageEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.expense.activity.ExpenseManager;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.report.collection.activity.CollectionReport;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class DashboardAdapterTest extends AppTest {

    @Test
    public void aTileTapOpensTheListOfItsFigure() throws Exception {
        // A paid end date is what lets the tiles open screens here.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // Every permission of the seeded staff but Live Members.
        addStaff("desk", server.value("SELECT REPLACE(permission, ',live_mem,', ',') FROM staff WHERE username = 'admin'"), ",1,2,");
        LocalDate today = LocalDate.now();
        Map<String, String> expected = new LinkedHashMap<>();
        // A null value marks a tile that should show the permission toast instead of opening a
        // screen.
        expected.put("Live Members", null);
        expected.put("Total Members", screen(MemberManagment.class, "total"));
        expected.put("Inactive Members", screen(MemberManagment.class, "expired"));
        expected.put("Expiring (1-3 Days)", screen(MemberManagment.class, "expired13"));
        expected.put("Expiring (4-7 Days)", screen(MemberManagment.class, "expired47"));
        expected.put("Expiring (8-15 Days)", screen(MemberManagment.class, "expired815"));
        expected.put("Collection (1-7 Days)", screen(CollectionReport.class, "7days"));
        // getMonths() is indexed from 0, so month value 3 reads index 2; the name follows the
        // default locale.
        expected.put("Collection (" + new DateFormatSymbols().getMonths()[today.getMonthValue() - 1] + ")", screen(CollectionReport.class, "month"));
        expected.put("Collection (" + today.getYear() + ")", screen(CollectionReport.class, "year"));
        expected.put("Total Collection", screen(CollectionReport.class, "all"));
        expected.put("Total Expense", screen(ExpenseManager.class, null));
        expected.put("Due Amount", screen(ManageDueAmt.class, null));
        expected.put("Due Amount Reminder", screen(MemberManagment.class, "dAmtReminder"));
        expected.put("Birthdays", screen(MemberManagment.class, "birthday"));
        expected.put("Anniversary", screen(MemberManagment.class, "anni"));
        expected.put("Total Enquiry", screen(ManageEnquiry.class, null));
        expected.put("Today Followup", screen(ManageEnquiry.class, "today"));
        expected.put("Checked In", screen(AttandanceToday.class, null));

        MainActivity main = start(MainActivity.class, signIn("desk", "pass123", false));
        RecyclerView tiles = main.findViewById(R.id.rv_dash);
        // The tile count has to match the map size before the taps begin.
        idleUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() == expected.size());
        // Intents recorded during sign-in are dropped, so each read below sees only the tile just
        // tapped.
        forgetStartedScreens();
        Map<String, String> opened = new LinkedHashMap<>();
        Intent followups = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String title = ((TextView) tiles.getChildAt(i).findViewById(R.id.tv_dashTitle)).getText().toString();
            // Resetting the toasts ensures that the latest toast belongs to this tap.
            ShadowToast.reset();
            tiles.getChildAt(i).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // The tile title is the assertion message, so a failure names the tile.
                assertEquals(title, main.getString(R.string.perm_req), ShadowToast.getTextOfLatestToast());
                opened.put(title, null);
            } else {
                opened.put(title, screen(Class.forName(next.getComponent().getClassName()), next.getStringExtra("type")));
                // The Today Followup intent is kept to be replayed below.
                followups = title.equals("Today Followup") ? next : followups;
            }
        }
        // Map equality compares keys and values, not order.
        assertEquals(expected, opened);
        Spinner filter = start(ManageEnquiry.class, followups).findViewById(R.id.sp_filter);
        // Starting the enquiry list with that intent preselects the follow-up filter.
        assertEquals("Today's Follow-up", filter.getSelectedItem());
    }

    @Test
    public void whileTheGymIsUnpaidATileShowsTheContactDialogAndOpensNoScreen() {
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        RecyclerView tiles = main.findViewById(R.id.rv_dash);
        // No end date is set in this test, so the gym counts as unpaid and all 18 tiles are
        // tapped.
        idleUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() == 18);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            forgetStartedScreens();
            // Counting the dialogs before each tap shows that every tap adds exactly one.
            int dialogs = ShadowDialog.getShownDialogs().size();
            tiles.getChildAt(i).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("For Any Help Call Us on +91-1234500001, +91-1234500002",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header3)).getText().toString());
        }
    }

    /**
     * Turns a screen class and its extra into a key such as "MemberManagment type=total"; a null
     * extra gives just the class name.
     */
    private static String screen(Class<?> type, String typeExtra) {
        return type.getSimpleName() + (typeExtra == null ? "" : " type=" + typeExtra);
    }
}
