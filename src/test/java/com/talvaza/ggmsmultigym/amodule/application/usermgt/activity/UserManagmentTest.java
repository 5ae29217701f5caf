/*
 * Checks that the staff list shows each account as name, account type, phone and email, sorted by
 * name. The list includes a seeded trainer with an empty password hash next to the admin.
 */
package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class UserManagmentTest extends AppTest {

    @Test
    public void listsTheStaff() throws Exception {
        // The end date is moved a month ahead so the gym's subscription is active.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // The trainer is tied only to branch 2 but is still listed.
        server.update("INSERT INTO staff (gym_id, username, password_hash, name, phone, email, account_type, org_ids)"
                + " VALUES (1, 'coach', '', 'Coach Anil', '9000000020', 'anil@olympia.example', 'trainer', ',2,')");
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        UserManagment screen = start(UserManagment.class, tapDrawer(main, R.id.nav_usermgt));
        ListView users = screen.findViewById(R.id.lv_items);
        // The list loads asynchronously, so rows are read once an adapter is attached.
        idleUntil(() -> users.getAdapter() != null);
        assertEquals(Arrays.asList("Coach Anil (trainer) | 9000000020  anil@olympia.example",
                "Gym Admin (admin) | 9000000010  admin@olympia.example"), rows(users));
    }
}
