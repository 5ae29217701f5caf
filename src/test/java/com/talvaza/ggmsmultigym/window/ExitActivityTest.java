package com.talvaza.ggmsmultigym.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitActivityTest extends AppTest {

    @Test
    public void backThenYesOnTheDashboardEndsTheTask() {
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        forgetStartedScreens();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, exit.getFlags() & clearTask);
        assertTrue(start(ExitActivity.class, exit).isFinishing());
    }
}
