/*
 * Shared helpers for the report-area screen tests. fromDrawer signs the admin in, opens the
 * dashboard and taps a drawer item; the other helpers drive date pickers and paged lists through
 * Robolectric's main looper. fromDrawer must run first in a test, because it stores the dashboard
 * in main, which subclasses reuse to start further screens from the same drawer.
 */
package com.talvaza.ggmsmultigym.amodule.application.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Base of the tests of the reports, logs, SMS, scheduling and chat screens: the paid gym's dashboard, what lists show. */
public abstract class ReportAreaTest extends AppTest {

    /**
     * Set by fromDrawer and null until it runs.
     */
    protected MainActivity main;

    /** Signs the admin in on a paid gym and starts the screen that the drawer item starts. */
    protected <T extends Activity> T fromDrawer(Class<T> type, int drawerItem) throws Exception {
        // A gym end date a month ahead is set before sign-in, so the dashboard opens as for a paid
        // gym.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        main = start(MainActivity.class, signIn("admin", "admin123", false));
        return start(type, tapDrawer(main, drawerItem));
    }

    /** Taps the view that opens a date picker, and picks the date. */
    protected static void pickDate(View opener, LocalDate date) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so month 3 is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the screen has reacted to the date before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end as a finger does, then lets the 3 s before the next page's request pass. */
    protected static void scrollToEnd(RecyclerView list) {
        // A distance far beyond any list's height reaches the last row in one call.
        list.scrollBy(0, 1000000);
        // Moving the looper's clock 3 seconds ahead lets the delayed page request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits until the screen's list shows rows rows; answers what it shows. */
    protected static List<String> rows(Activity screen, int listId, int rows) {
        RecyclerView list = screen.findViewById(listId);
        idleUntil(() -> list.getChildCount() == rows);
        return rows(list);
    }
}
