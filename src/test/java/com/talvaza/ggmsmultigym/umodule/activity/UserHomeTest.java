/*
 * Checks the member home's own behaviour: bottom-bar navigation with Back, logout, and the offline
 * banner. Each test starts from the signed-in home of MemberHomeTest. The main looper is idled
 * after each action, so fragment and dialog work has run before views are checked. Logout is
 * judged through two preference files: the member's 'userappSession' must empty, while the gym's
 * 'appSession' is kept.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UserHomeTest extends MemberHomeTest {

    @Test
    public void eachTabShowsItsScreenAndBackLeadsToThePlanTabThenOut() {
        UserHome home = home();
        // The first idle lets the plan tab attach its content, which holds the plan-type radio
        // group.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.rg_plan_type));
        tab(home, R.id.navigation_diet);
        // A null radio group shows that the plan content was replaced, not merely hidden.
        assertNull(home.findViewById(R.id.rg_plan_type));
        assertEquals("No diet assigned", text(home.findViewById(R.id.frame_container), R.id.tv_notfound));
        tab(home, R.id.navigation_exercise);
        assertEquals("No exercise assigned", text(home.findViewById(R.id.frame_container), R.id.tv_notfound));
        tab(home, R.id.navigation_measurement);
        assertNotNull(home.findViewById(R.id.rv_mymeasurement));
        tab(home, R.id.navigation_reminder);
        assertNotNull(home.findViewById(R.id.rv_myreminder));
        assertEquals(R.id.navigation_reminder, ((BottomNavigationView) home.findViewById(R.id.bnavigation)).getSelectedItemId());

        home.onBackPressed();
        // Back from another tab returns to the plan tab instead of leaving, and the idle lets that
        // switch run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_plan, ((BottomNavigationView) home.findViewById(R.id.bnavigation)).getSelectedItemId());
        assertNotNull(home.findViewById(R.id.rg_plan_type));
        assertNull(home.findViewById(R.id.rv_myreminder));

        // On the plan tab the first Back only warns, for 2 s; a second one within them closes the home.
        home.onBackPressed();
        // The warning is searched for as a shown text anywhere under the container, not in one
        // fixed view.
        assertTrue(shows(home.findViewById(R.id.container), "Press Back Again to Exit"));
        // Idling 2.1 s lets the 2 s window lapse, so the next Back only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This Back follows the warning with no idle in between, so it falls inside the window and
        // the home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksThenForgetsTheMemberAndOpensTheLogin() {
        UserHome home = home();
        home.findViewById(R.id.user_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        // The negative button keeps the member signed in: the home stays open and userId is still
        // stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertFalse(session("userappSession").getString("userId", "").isEmpty());

        home.findViewById(R.id.user_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The 'show' extra with 'login' opens the login form, the same extra LoginTest's form
        // uses.
        assertEquals("login", next.getStringExtra("show"));
        assertTrue(home.isFinishing());
        // The member's preference file is emptied entirely, not just userId.
        assertTrue(session("userappSession").getAll().isEmpty());
        // The gym's session stays: the next login starts from it.
        assertEquals(server.url() + "gym", session("appSession").getString("userBaseUrl", ""));
    }

    @Test
    public void offlineTheBannerShowsARetryButtonThatAnswers() {
        // The network is removed only after sign-in, so sign-in still reaches the server and only
        // the home starts offline.
        Intent next = signIn("member", "member123", true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserHome home = start(UserHome.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home.findViewById(R.id.internet_not)));
        assertTrue(shown(home.findViewById(R.id.btn_retry)));
        home.findViewById(R.id.btn_retry).performClick();
        // With the network still absent, retry answers with a toast.
        assertEquals("Retry again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a preference file by name in private mode, the same way the app writes to it.
     */
    private static SharedPreferences session(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Depth first, and stops at the first shown TextView whose whole text equals the given one, so
     * a longer message containing it does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return shown(view) && ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
