/*
 * Checks Manage Member as the admin of a paid gym, with `signInPaid` run before each test. Members
 * written by `member` are checked in the list rows and sums, the category tile counts and lists,
 * paging by twenty, the dashboard's birthdays tile, block, unblock and delete confirms, and
 * search. `confirm` waits for the alert to show, checks its message when one is given and presses
 * the positive button, and `status` reads a member's status so that the lambdas can poll the
 * database.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class MemberManagmentTest extends MemberCase {

    @Before
    public void signInToThePaidGym() throws Exception {
        signInPaid();
    }

    @Test
    public void listsTheMembersWithTheirSumsFromTheDrawer() throws Exception {
        member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        MemberManagment screen = openMembers();
        // the seeded member login (no plan) and Asha
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getChildCount());
        View asha = row(screen, 0);
        assertEquals("Asha Rao", text(asha, R.id.u_name));
        // The sums are 3000 billed, 1000 paid and 3000 - 1000 = 2000 due.
        assertEquals("3000 1000 2000", text(asha, R.id.tv_finalAmt) + " " + text(asha, R.id.tv_paidAmt) + " " + text(asha, R.id.tv_dueAmt));
        assertEquals("Monthly", text(asha, R.id.tv_planName));
        // The start is 10 days back and the expiry 20 days ahead, which makes 30 days.
        assertEquals("(30 days)", text(asha, R.id.tv_planDuration));
    }

    @Test
    public void aCategoryTileListsItsMembersAndTheTotalListPagesByTwenty() throws Exception {
        for (int i = 0; i < 24; i++) {
            // Members 00 to 02 expired yesterday, and members 03 to 23 expire i days from today.
            member(String.format("Member %02d", i), TODAY.minusDays(40), i < 3 ? TODAY.minusDays(1) : TODAY.plusDays(i), 1000, 1000);
        }
        MemberManagment screen = openMembers();
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        assertEquals(20, list.getChildCount());
        list.scrollToPosition(19);
        // the next page is asked for 3 s after the last row shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The count is 24 added members plus the seeded one, which comes last.
        idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Ravi Kumar", text(list.getChildAt(24), R.id.u_name));

        RecyclerView header = screen.findViewById(R.id.rv_mHeader);
        assertEquals("Inactive Members", text(header.getChildAt(2), R.id.rb_headname));
        // the seeded member has no plan: neither live nor inactive
        assertEquals("3", text(header.getChildAt(2), R.id.tv_ct));
        tile(screen, 2);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Member 00", text(list.getChildAt(0), R.id.u_name));
        // expiring in 4-7 days, counting today as day 1: Members 03 to 06, in the tile's count and its list
        assertEquals("4", text(header.getChildAt(4), R.id.tv_ct));
        tile(screen, 4);
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && "Member 03".equals(text(list.getChildAt(0), R.id.u_name)));
    }

    @Test
    public void theBirthdaysTileListsTheMembersBornTodayInOtherYears() throws Exception {
        member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        member("Bina Das", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 3000);
        member("Chetan Iyer", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 3000);
        // Asha turns 30 and Bina 22 today. Chetan's birthday is tomorrow, so Chetan is left out.
        server.update("UPDATE member SET dob = CASE name WHEN 'Asha Rao' THEN ? WHEN 'Bina Das' THEN ? ELSE ? END",
                TODAY.minusYears(30), TODAY.minusYears(22), TODAY.plusDays(1).minusYears(25));
        RecyclerView tiles = main.findViewById(R.id.rv_dash);
        // The wait for all 18 dashboard tiles means the Birthdays tile exists before the loop
        // looks for it.
        idleUntil(() -> tiles.getChildCount() == 18);
        // The clear lets `next` return the screen that the Birthdays tile starts.
        forget();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (text(tiles.getChildAt(i), R.id.tv_dashTitle).equals("Birthdays")) {
                tiles.getChildAt(i).performClick();
            }
        }
        RecyclerView list = next(MemberManagment.class).findViewById(R.id.rv_manageMember);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Asha Rao, Bina Das", text(list.getChildAt(0), R.id.u_name) + ", " + text(list.getChildAt(1), R.id.u_name));
    }

    @Test
    public void blocksUnblocksAndDeletesAMemberAfterTheConfirm() throws Exception {
        String id = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        MemberManagment screen = openMembers();
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // Keeping the old adapter lets the wait below tell when the reload has set a new one.
        Object before = list.getAdapter();
        row(screen, 0).findViewById(R.id.ll_blockemember).performClick();
        confirm("Do you want to Block 'Asha Rao' ?");
        // the screen's own reload of its list is in before the tile is tapped
        idleUntil(() -> "block".equals(status(id)) && list.getAdapter() != before);
        tile(screen, 7);
        // Tile 7 lists the blocked member, with unblock shown in place of block.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && shown(list.getChildAt(0).findViewById(R.id.ll_unblockemember)));
        assertFalse(shown(list.getChildAt(0).findViewById(R.id.ll_blockemember)));

        list.getChildAt(0).findViewById(R.id.ll_unblockemember).performClick();
        confirm("Do you want to Unblock 'Asha Rao' ?");
        // After unblocking, the tile's list is empty.
        idleUntil(() -> "active".equals(status(id)) && list.getAdapter().getItemCount() == 0);

        tile(screen, 0);
        // Tile 0 lists both rows, the seeded member and Asha.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(screen, 0).findViewById(R.id.ll_deletemember).performClick();
        confirm(null);
        // Waits until Asha's status reads empty after the delete, then checks that her invoices
        // are gone too.
        idleUntil(() -> status(id).isEmpty());
        assertEquals("0", server.value("SELECT COUNT(*) FROM invoice WHERE member_id = ?", id));
    }

    @Test
    public void theSearchFindsMembersByNameOrMobile() throws Exception {
        member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        member("Bina Das", TODAY.minusDays(40), TODAY.minusDays(10), 3000, 3000);
        MemberManagment screen = openMembers();
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        EditText search = screen.findViewById(R.id.etsearch);
        // The hint names the tile being searched.
        assertEquals("Search in Total Members", search.getHint().toString());
        // A lower-case "rao" still finds "Asha Rao".
        search.setText("rao");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Asha Rao".equals(text(list.getChildAt(0), R.id.u_name)));
        // The phone searched for is the one that `member` stored.
        search.setText(server.value("SELECT phone FROM member WHERE name = 'Bina Das'"));
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Bina Das".equals(text(list.getChildAt(0), R.id.u_name)));
    }

    @Test
    public void aSearchThatFindsNoOneSaysSo() throws Exception {
        MemberManagment screen = openMembers();
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        EditText search = screen.findViewById(R.id.etsearch);
        search.setText("Nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> shown(screen.findViewById(R.id.tv_notfound)));
        // The progress bar is hidden once the not-found text shows.
        assertFalse(shown(screen.findViewById(R.id.memberpbar)));
    }

    private static String status(String id) {
        try {
            return server.value("SELECT status FROM member WHERE id = ?", id);
        } catch (Exception e) {
            // AssertionError is unchecked, so the query can be made inside the idleUntil lambdas.
            throw new AssertionError(e);
        }
    }

    private static void confirm(String message) {
        // The dialog shows only after the click is handled, so the wait requires it to be showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null message skips the check, as the delete confirm does.
        if (message != null) {
            assertEquals(message, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
