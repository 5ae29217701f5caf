/*
 * Checks the freeze-request screen opened from the drawer. `request` writes a member and its
 * freeze request straight into the test database, and each test then compares the list rows or the
 * member row after a confirmed freeze. The member's name is used for both its mem_id (first
 * letter) and the lookup of its row id, so names in one test must differ.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Arrays;

public class FreezeRequestTest extends MastersTest {

    static final LocalDate TODAY = LocalDate.now();

    private static void request(String name, int org, LocalDate expiry, LocalDate from, String reason) throws Exception {
        // The mem_id is the first letter of the name, which shows in the row as "(D)", and the
        // start is ten days back.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, start_date, expiry_date) VALUES (1, ?, ?, ?, ?, ?)",
                org, name.substring(0, 1), name, TODAY.minusDays(10), expiry);
        // The request finds its member by name, so a repeated name would add one request per
        // matching member.
        server.update("INSERT INTO freeze_request (gym_id, member_id, f_date, reason) SELECT 1, id, ?, ? FROM member WHERE name = ?", from, reason, name);
    }

    /** A request shows until its member is frozen; those of another branch do not show. */
    @Test
    public void listsTheOpenRequestsOfTheBranch() throws Exception {
        request("Asha", 1, TODAY.plusDays(50), TODAY.plusDays(3), "travel");
        // Bala's request date is already past, and Bala is missing from the expected list.
        request("Bala", 1, LocalDate.of(3000, 1, 1), TODAY.minusDays(2), "injury");
        // Chitra belongs to org 2, the other branch, so the list leaves her out.
        request("Chitra", 2, TODAY.plusDays(20), TODAY.plusDays(1), "exams");
        request("Dev", 1, TODAY.plusDays(40), TODAY.plusDays(1), "");
        ListView requests = fromDrawer(FreezeRequest.class, R.id.nav_freezreq).get().findViewById(R.id.lv_list);
        idleUntil(() -> requests.getAdapter() != null);
        // A row reads the name, the mem_id, the request date, two spaces and the reason, so Dev's
        // empty reason leaves trailing spaces. Dev is listed before Asha.
        assertEquals(Arrays.asList("Dev (D)\nFreeze from " + TODAY.plusDays(1) + "  ", "Asha (A)\nFreeze from " + TODAY.plusDays(3) + "  travel"),
                rows(requests));
    }

    /** Tapping a request and confirming freezes its member from the requested date; the request then leaves the list. */
    @Test
    public void aConfirmedRequestFreezesTheMember() throws Exception {
        request("Asha", 1, TODAY.plusDays(50), TODAY.plusDays(3), "travel");
        request("Dev", 1, TODAY.plusDays(40), TODAY.plusDays(1), "");
        ListView requests = fromDrawer(FreezeRequest.class, R.id.nav_freezreq).get().findViewById(R.id.lv_list);
        idleUntil(() -> requests.getAdapter() != null && requests.getCount() == 2);
        // Position 1 is Asha, the second row in the order asserted by the list test.
        requests.performItemClick(requests.getAdapter().getView(1, null, requests), 1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Freeze Asha from " + TODAY.plusDays(3) + " ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Asha's expiry is 50 days ahead and the freeze starts 3 days ahead, so 50 - 3 = 47 days
        // are left.
        assertEquals("Frozen. Days Left- 47", message());
        idleUntil(() -> requests.getCount() == 1);
        // After the freeze, the expiry is stored as 3000-01-01 and the requested date becomes
        // freeze_date.
        assertEquals("3000-01-01 " + TODAY.plusDays(3) + " 47", server.value("SELECT expiry_date || ' ' || freeze_date || ' ' || freeze_left"
                + " FROM member WHERE name = 'Asha'"));
    }
}
