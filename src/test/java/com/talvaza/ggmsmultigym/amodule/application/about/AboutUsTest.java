/*
 * Checks that the About screen, opened from the paid dashboard's drawer, shows the app's version
 * text.
 */
package com.talvaza.ggmsmultigym.amodule.application.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;

public class AboutUsTest extends AppTest {

    @Test
    public void showsTheAppAndItsVersion() throws Exception {
        // With the subscription running, sign-in lands on MainActivity, whose drawer leads to the
        // About screen.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        AboutUs screen = start(AboutUs.class, tapDrawer(main, R.id.nav_aboutus));
        assertEquals("GGMS Version (1.0)", ((TextView) screen.findViewById(R.id.tv_aboutVersion)).getText().toString());
    }
}
