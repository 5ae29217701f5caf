/*
 * Drives the Login screen through staff and member sign-ins and the two ways a sign-in stops. The
 * successful paths use AppTest's signIn and check the intent it returns. For members they also
 * check the 'userappSession' values the home reads. The failing paths fill the form through fill()
 * and expect either a toast with the server's rejection, with nothing stored or started, or field
 * errors raised before any request goes out.
 */
package com.talvaza.ggmsmultigym.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void staffSignInOpensTheDashboard() {
        Intent next = signIn("admin", "admin123", false);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Staff land on MainActivity with the act extra set to 'splesh'.
        assertEquals("splesh", next.getStringExtra("act"));
        MainActivity main = start(MainActivity.class, next);
    }

    @Test
    public void memberSignInOpensTheMembersHome() throws Exception {
        Intent next = signIn("member", "member123", true);
        assertEquals(UserHome.class.getName(), next.getComponent().getClassName());
        SharedPreferences member = RuntimeEnvironment.getApplication().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        // userId must equal the member row's id as the server holds it.
        assertEquals(server.value("SELECT id FROM member WHERE username = 'member'"), member.getString("userId", ""));
        assertEquals("1", member.getString("org_id", ""));
        assertEquals("Olympia Main", member.getString("org_name", ""));
        assertEquals("1", member.getString("usermem_id", ""));
        UserHome home = start(UserHome.class, next);
        assertEquals("Welcome, Ravi Kumar", ((TextView) home.findViewById(R.id.action_name)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        Login login = fill("admin", "wrong", false);
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends at the first toast, and then the exact server text is compared.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a rejection, no username is stored in appSession.
        assertEquals("", login.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("uniqe_username", ""));
    }

    @Test
    public void anEmptyFieldShowsTheFormsMessageAndSendsNothing() {
        // A username of spaces counts as empty, so the field is trimmed before it is checked.
        Login login = fill("  ", "admin123", false);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter your username", ((EditText) login.findViewById(R.id.et_username)).getError().toString());
        ((EditText) login.findViewById(R.id.et_username)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // With the username filled, the password check is the next one reached.
        assertEquals("Enter your password", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        // Sent, the server would answer with a message, or a screen would follow.
        assertFalse(idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(login).peekNextStartedActivity() != null, 1000));
        assertFalse(login.isFinishing());
    }

    /** The launcher's form, filled in. */
    private static Login fill(String username, String password, boolean member) {
        // The 'show' extra set to 'login' opens the form directly.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("show", "login");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Login login = Robolectric.buildActivity(Login.class, form).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((RadioButton) login.findViewById(member ? R.id.rb_member : R.id.rb_staff)).setChecked(true);
        return login;
    }
}
