/*
 * Checks the role list. The gym's end date is moved a month ahead and a trainer is added. The
 * admin then signs in, opens roles from the drawer and must see each account type with its count
 * of permissions.
 */
package com.talvaza.ggmsmultigym.amodule.application.role.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class ManageRoleTest extends AppTest {

    @Test
    public void listsTheRolesWithTheirPermissions() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        server.update("INSERT INTO staff (gym_id, username, password_hash, name, account_type, permission, org_ids)"
                + " VALUES (1, 'coach', '', 'Coach', 'trainer', ',home,self_attend,', ',1,')");
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        ManageRole screen = start(ManageRole.class, tapDrawer(main, R.id.nav_role));
        ListView roles = screen.findViewById(R.id.lv_items);
        idleUntil(() -> roles.getAdapter() != null);
        // Permission strings are comma-bounded. For example, ",home,self_attend,".split(",") gives
        // "", "home" and "self_attend" because the trailing empty piece is dropped, so length − 1
        // = 2. The admin's count is worked out the same way from the database.
        int adminPermissions = server.value("SELECT permission FROM staff WHERE username = 'admin'").split(",").length - 1;
        assertEquals(Arrays.asList("admin | " + adminPermissions + " permissions", "trainer | 2 permissions"), rows(roles));
    }
}
