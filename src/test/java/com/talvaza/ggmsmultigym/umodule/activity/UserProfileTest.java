/*
 * Checks that the profile button on the member home opens UserProfile and that the screen shows
 * the details stored on the server. The test writes the email, address and birth date into the
 * member row, follows the started intent, and compares the name line and the four-line details
 * block.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;

public class UserProfileTest extends MemberHomeTest {

    @Test
    public void theProfileButtonShowsTheMembersStoredDetails() throws Exception {
        server.update("UPDATE member SET email = ?, address = ?, dob = ? WHERE username = 'member'",
                "ravi@example.com", "4 Lake Road, Pune", LocalDate.of(1990, 5, 1));
        UserHome home = home();
        home.findViewById(R.id.user_profile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
        UserProfile profile = start(UserProfile.class, next);
        // The details start with 'Mobile' only once they have loaded, so the wait keys on that
        // prefix.
        idleUntil(() -> text(profile, R.id.tv_details).startsWith("Mobile"));
        assertEquals("Ravi Kumar (OLY1)", text(profile, R.id.tv_name));
        assertEquals("Mobile: 9000000100\nEmail: ravi@example.com\nAddress: 4 Lake Road, Pune\nDate of birth: 1990-05-01",
                text(profile, R.id.tv_details));
    }
}
