/*
 * Checks the subscription screen's gym name, paid end date and status, and its renew button.
 * Renewing only offers a phone call to support: confirming starts one dial intent and leaves
 * gym.end_date unchanged. The second test pins the boundary where an end date of today already
 * reads as expired.
 */
package com.talvaza.ggmsmultigym.amodule.application.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

public class SubscriptionTest extends AppTest {

    @Test
    public void showsThePaidEndDateAndRenewsOnlyByTheContactCall() throws Exception {
        // One month ahead keeps the end date clearly in the future, so the status is Active.
        String paidUntil = LocalDate.now().plusMonths(1).toString();
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", paidUntil);
        // The staff account gets the home and subscription permissions and branch 1, written as
        // comma-wrapped lists.
        addStaff("owner", ",home,subscription,", ",1,");
        MainActivity main = start(MainActivity.class, signIn("owner", "pass123", false));
        Subscription screen = start(Subscription.class, tapDrawer(main, R.id.nav_subscription));
        assertEquals("Olympia Main", text(screen, R.id.tv_subsGym));
        assertEquals(paidUntil, text(screen, R.id.tv_subsExpiry));
        assertEquals("Active", text(screen, R.id.tv_subsStatus));

        screen.findViewById(R.id.btn_renew).performClick();
        AlertDialog renew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("For Any Help Call Us on +91-1234500001, +91-1234500002", shadowOf(renew).getMessage().toString());
        assertEquals("Cancel", renew.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The dialog offers only Cancel and the positive button.
        assertFalse(renew.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        renew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts work to the main looper, which has to run before the started intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        // Exactly one activity is started, a dial of the first number, and nothing follows it.
        assertEquals("tel:+91-1234500001", call.getDataString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Renewing from the app changes nothing in the database.
        assertEquals(paidUntil, server.value("SELECT end_date FROM gym WHERE id = 1"));
    }

    @Test
    public void aSubscriptionEndingTodayShowsExpired() throws Exception {
        String today = LocalDate.now().toString();
        // An end date equal to today is the boundary case, and it must show Expired rather than
        // Active.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", today);
        addStaff("owner2", ",home,subscription,", ",1,");
        signIn("owner2", "pass123", false);
        // The screen is started straight from an intent, so the drawer is not involved here.
        Subscription screen = start(Subscription.class, new Intent(RuntimeEnvironment.getApplication(), Subscription.class));
        assertEquals(today, text(screen, R.id.tv_subsExpiry));
        assertEquals("Expired", text(screen, R.id.tv_subsStatus));
    }
}
