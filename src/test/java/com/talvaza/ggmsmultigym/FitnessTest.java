/*
 * Sets up the staff side of the app for screen tests. Each test gets the camera permission. The
 * seeded admin is then signed in with a gym subscription running a month ahead and a branch list
 * narrowed to one branch. The helpers then drive screens as a user would: they feed a code
 * straight into an activity's barcode detector, pick a row in a selection dialog, read the latest
 * alert, and find or tap dashboard tiles by title. The tile and dialog helpers wait through
 * idleUntil before reading, because screens fill in after background loads.
 */
package com.talvaza.ggmsmultigym;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

/** Base of the attendance, measurement, diet and exercise tests: the staff dashboard of a paid gym, the camera. */
public abstract class FitnessTest extends AppTest {

    /**
     * Runs before each test, so screens that open the camera find the permission already granted
     * instead of asking for it.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    protected MainActivity staffDashboard() throws Exception {
        // Branch 1 is the default working branch.
        return staffDashboard(1);
    }

    /** The staff signed in on the paid gym, working in the one branch (1 Olympia Main, 2 Olympia East). */
    protected MainActivity staffDashboard(int org) throws Exception {
        // An end date a month ahead keeps the gym's subscription current, so sign-in reaches the
        // paid dashboard.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // org_ids is stored with a comma on each side, e.g. org 2 gives ",2,", so the admin works
        // in that one branch only.
        server.update("UPDATE staff SET org_ids = ? WHERE username = 'admin'", "," + org + ",");
        return start(MainActivity.class, signIn("admin", "admin123", false));
    }

    /**
     * Reads one value from the test database; a SQL failure becomes an AssertionError, so callers
     * need no throws clause and the test fails right there.
     */
    protected static String stored(String sql, Object... args) {
        try {
            return server.value(sql, args);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the screen's camera detector (the field of that name) one code, as a frame that shows it. */
    @SuppressWarnings("unchecked")
    protected static void scan(Activity screen, String field, String code) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the detector must be declared
        // there, not inherited; setAccessible lets a private field be read.
        Field held = screen.getClass().getDeclaredField(field);
        held.setAccessible(true);
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        SparseArray<Barcode> codes = new SparseArray<>();
        // The barcode carries only rawValue, and key 0 makes it the single item of the frame
        // handed to the detector.
        codes.put(0, barcode);
        ((Detector<Barcode>) held.get(screen)).receiveDetectedItems(codes);
    }

    /** Picks the row starting with label in the latest dialog's list (SelectionDialog). */
    protected static void pick(String label) {
        // The list is found by walking the latest dialog's view tree, so any dialog layout works;
        // the first ListView found is the one picked from.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Rows load in the background, so this waits until some row starts with label before
        // searching.
        idleUntil(() -> rows(list).stream().anyMatch(row -> row.startsWith(label)));
        // The first row whose text starts with label wins, so a short label picks the first of
        // several rows that share that prefix.
        for (int i = 0; i < list.getCount(); i++) {
            if (rows(list).get(i).startsWith(label)) {
                // performItemClick is given a null view and position i as both position and id; a
                // listener that reads the view would get null.
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** The message of the latest alert dialog that is not a progress dialog, once it shows. */
    protected static String alertMessage() {
        // ProgressDialog is an AlertDialog, so a loading dialog would otherwise be taken as the
        // answer; the wait ends only when a shown, non-progress alert is the latest.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The value of the dashboard's tile of that title, null when none shows. */
    protected static String tile(MainActivity main, String title) {
        View tile = tileView(main, title);
        // Reads tv_dashValue as it shows right now; callers expecting a value loaded later wait
        // with idleUntil first.
        return tile == null ? null : ((TextView) tile.findViewById(R.id.tv_dashValue)).getText().toString();
    }

    /** Taps the dashboard's tile of that title; answers the screen it starts. */
    protected static Intent tapTile(MainActivity main, String title) {
        // Waits for the tile to be laid out before tapping; getNextStartedActivity answers null if
        // the tap starts no screen.
        idleUntil(() -> tileView(main, title) != null);
        forgetStartedScreens();
        tileView(main, title).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View tileView(MainActivity main, String title) {
        // Only children currently laid out are searched, so a tile scrolled out of view counts as
        // none; with no adapter yet the loop never runs and null results.
        RecyclerView grid = main.findViewById(R.id.rv_dash);
        for (int i = 0; grid.getAdapter() != null && i < grid.getChildCount(); i++) {
            // Titles must match exactly, case included.
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_dashTitle)).getText().toString().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first: the view itself is checked before its children, and the first match in child
     * order is returned; null when the tree holds none.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
