/*
 * Signs in as admin, opens the gym list from the drawer and exercises each row's popup actions.
 * rowAction taps a row's action icon, lets the popup appear, and clicks its Edit or Delete entry.
 * Delete goes through a confirm dialog and is checked against the org table. Edit opens
 * OrganizationDetail, built from the intent recorded on the application, and its save is checked
 * field by field in SQL.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;

public class ManageGymTest extends AppTest {

    ManageGym screen;
    RecyclerView gyms;

    @Before
    public void openFromTheDrawer() throws Exception {
        // The gym's end date is moved a month ahead before signing in, so the sign-in runs against
        // an end date in the future.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        screen = start(ManageGym.class, tapDrawer(main, R.id.nav_orgDetails));
        gyms = screen.findViewById(R.id.rv_gyms);
        // Both tests start once the gym list has an adapter.
        idleUntil(() -> gyms.getAdapter() != null);
    }

    @Test
    public void listsTheGymsAndDeletesOneAfterTheConfirm() throws Exception {
        // Each row shows the branch name followed by its id in brackets.
        assertEquals(2, gyms.getChildCount());
        assertEquals("Olympia Main (1)", name(0));
        assertEquals("Olympia East (2)", name(1));
        rowAction(1, R.id.rl_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Olympia East?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> gyms.getChildCount() == 1);
        assertEquals("Olympia Main (1)", name(0));
        // The confirmed delete removes org 2 from the table, not only from the list.
        assertEquals("0", server.value("SELECT COUNT(*) FROM org WHERE id = 2"));
    }

    @Test
    public void editSavesTheGymsDetails() throws Exception {
        rowAction(0, R.id.rl_edit);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OrganizationDetail detail = start(OrganizationDetail.class, edit);
        assertEquals("Olympia Main", ((EditText) detail.findViewById(R.id.et_orgName)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_orgMobile)).setText("9111111111");
        ((EditText) detail.findViewById(R.id.et_orgCity)).setText("Mumbai");
        detail.findViewById(R.id.btn_orgSave).performClick();
        idleUntil(detail::isFinishing);
        // The address "1 Main Road" is unchanged, so the save keeps fields the form did not touch.
        assertEquals("Olympia Main 9111111111 Mumbai 1 Main Road",
                server.value("SELECT name || ' ' || phone || ' ' || city || ' ' || address FROM org WHERE id = 1"));
    }

    private String name(int row) {
        return ((TextView) gyms.getChildAt(row).findViewById(R.id.tv_gymname)).getText().toString();
    }

    /** Taps the row's action icon, then the popup's Edit or Delete. */
    private void rowAction(int row, int action) {
        gyms.getChildAt(row).findViewById(R.id.action_address).performClick();
        // The popup is posted rather than shown at once, so the looper runs briefly before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(action).performClick();
        // Idling runs whatever the popup click posted, such as the confirm dialog or the edit
        // launch.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
