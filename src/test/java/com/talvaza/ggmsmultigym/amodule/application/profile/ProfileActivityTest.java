/*
 * Robolectric test that edits the signed-in admin's profile. It opens ProfileActivity from the
 * navigation header after the dashboard has loaded. It saves a new name, email and phone and
 * checks both the staff row and the appSession preferences.
 */
package com.talvaza.ggmsmultigym.amodule.application.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;

public class ProfileActivityTest extends AppTest {

    @Test
    public void saveStoresTheProfileAndTheSession() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        // the dashboard has loaded, its own session refresh with it, as when the user opens the profile
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_dash)).getChildCount() > 0);
        quiet();
        // Clears earlier started screens so that the next started activity is the one the header
        // click opens.
        forgetStartedScreens();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.ll_editprofile).performClick();
        ProfileActivity screen = start(ProfileActivity.class, shadowOf(main).getNextStartedActivity());
        // The form is prefilled with the stored staff name.
        assertEquals("Gym Admin", ((EditText) screen.findViewById(R.id.et_pName)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_pName)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.et_pEmail)).setText("asha@olympia.example");
        ((EditText) screen.findViewById(R.id.et_pMobile)).setText("9000000099");
        screen.findViewById(R.id.btn_pSave).performClick();
        // Saving finishes the screen, which marks the save as done.
        idleUntil(screen::isFinishing);
        assertEquals("Asha Rao asha@olympia.example 9000000099", stored());
        SharedPreferences session = screen.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        assertEquals("Asha Rao asha@olympia.example 9000000099", session.getString("userName", "") + " "
                + session.getString("userEmail", "") + " " + session.getString("userMobile", ""));
    }

    /**
     * Wraps the checked SQLException in an AssertionError so the call can sit inside an assertion.
     */
    private static String stored() {
        try {
            return server.value("SELECT name || ' ' || email || ' ' || phone FROM staff WHERE username = 'admin'");
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
