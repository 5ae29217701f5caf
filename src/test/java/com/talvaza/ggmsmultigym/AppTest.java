/*
 * Base class for Robolectric tests that run in paused looper mode. Each test gets a fresh
 * GymServer, and ApiConfig.baseUrl is pointed at its "api/" path; after the test the main looper
 * is drained before the server stops. In paused mode, Volley's answers are posted to the main
 * looper and only run when a helper idles it. That is why the helpers loop with idleUntil or quiet
 * instead of asserting at once. Other helpers sign in through Login's real form, start the screen
 * an intent names, tap drawer items and flatten list rows into text lines for assertions.
 */
package com.talvaza.ggmsmultigym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.helper.ApiConfig;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.ggmsmultigym.umodule.activity.UserProfile;
import com.talvaza.ggmsmultigym.server.GymServer;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.olympia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend stand-in on this machine, ApiConfig pointed at it, and sign-in through Login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /**
     * Static so the static helpers such as addStaff can reach it; it is replaced before every
     * test.
     */
    protected static GymServer server;

    /** Every test starts from the seed: the rows that one test stores must not reach the next. */
    @Before
    public void startServer() throws Exception {
        server = GymServer.start(0);
        // Login appends "login.php" directly, so the trailing slash is needed.
        ApiConfig.baseUrl = server.url() + "api/";
    }

    /**
     * Lets the work that the test started end within it. An answer or an image still on its way would otherwise reach
     * the next test's main looper.
     */
    @After
    public void settle() {
        // The looper is drained before the server stops, so a late answer runs in this test rather
        // than in the next one.
        quiet();
        server.stop();
    }

    /** Runs the main looper until nothing has reached it for 300 ms (at most 5 s): the screens' answers are all in. */
    protected static void quiet() {
        // Whenever the looper has work, it is idled and quietSince restarts; the loop ends after
        // 300 ms with nothing queued, or at 5 s, and a timeout does not fail the test.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                // The pause gives Volley's worker threads time to post their answers to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for at most 15 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Fails the test with an AssertionError after 15 s, for example when a sign-in is refused
        // and no screen starts.
        if (!idleUntil(condition, 15000)) {
            throw new AssertionError("timed out waiting on the screen");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; answers whether it holds. */
    protected static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper is idled before every check, and the condition is checked at least once
            // even with a zero deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the launcher and answers the screen that it starts. */
    protected Intent signIn(String username, String password, boolean member) {
        // The "show" extra makes Login show the form even when a session is already stored.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("show", "login");
        // setup runs create, start and resume, so the form is laid out and ready to click.
        Login login = Robolectric.buildActivity(Login.class, form).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((RadioButton) login.findViewById(member ? R.id.rb_member : R.id.rb_staff)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // peek leaves the intent queued and get removes it, so each intent is returned only once.
        return shadowOf(login).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types text into the field of that id on a screen, a dialog or a view. */
    protected static void type(Object form, int id, String text) {
        // Anything that is not a View or a Dialog is cast to Activity, so any other type throws
        // ClassCastException.
        View field = form instanceof View ? ((View) form).findViewById(id)
                : form instanceof Dialog ? ((Dialog) form).findViewById(id) : ((Activity) form).findViewById(id);
        ((EditText) field).setText(text);
    }

    /**
     * Picks the item of that text in a spinner once it lists it; the spinner tells its listener once laid out, with the
     * row's view (Robolectric's setSelection(int) would tell it at once, with no view).
     */
    protected static void pick(Spinner spinner, String item) {
        // The spinner is often filled from a server reply, so this waits until the item is listed.
        idleUntil(() -> position(spinner, item) >= 0);
        // The selection is set without animation, and idling the looper then lets the listener run
        // with the row's view.
        spinner.setSelection(position(spinner, item), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String item) {
        // The adapter is checked on every pass; the method returns -1 while there is no adapter or
        // no match.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** The screen started next (by the app, from any context). */
    protected static <T extends Activity> T next(Class<T> type) {
        // The application's shadow records starts from any context, not only from one activity.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the member's profile from the home's icon and taps its button; answers the screen it starts. */
    protected static Intent fromProfile(UserHome home, int button) {
        home.findViewById(R.id.user_profile).performClick();
        // Building the profile with that intent also sends its my_profile.php request to the
        // server.
        UserProfile profile = start(UserProfile.class, shadowOf(home).getNextStartedActivity());
        profile.findViewById(button).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /** Adds a staff login of the seeded gym (password "pass123") with the given permission tokens and branches. */
    protected static void addStaff(String username, String permission, String orgIds) throws Exception {
        // The hash is computed by the database in the same statement, and the name is stored as
        // "Staff " followed by the username.
        server.update("INSERT INTO staff (gym_id, username, password_hash, name, account_type, permission, org_ids)"
                + " VALUES (1, ?, RAWTOHEX(HASH('SHA-256', 'pass123')), ?, 'manager', ?, ?)", username, "Staff " + username, permission, orgIds);
    }

    /** Drops the screens started so far, so that the next one started is what the next step starts. */
    protected static void forgetStartedScreens() {
        // Each getNextStartedActivity call removes one queued intent, so the loop ends with the
        // queue empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Taps the dashboard's drawer item as the user does; answers the screen that the tap starts, null when none. */
    protected static Intent tapDrawer(MainActivity main, int itemId) {
        // Idling first lets pending work start its screens, so they are dropped too rather than
        // mistaken for the tap's result.
        shadowOf(Looper.getMainLooper()).idle();
        forgetStartedScreens();
        // The drawer's first child is taken to be its ListView; any other layout fails the cast.
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int position = 0; position < list.getCount(); position++) {
            // Items are matched by id, not position, so reordering the drawer does not break
            // tests.
            if (list.getItemIdAtPosition(position) == itemId) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, itemId);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("the drawer shows no such item");
    }

    /** What a list shows, a line a row: the texts of the row's views, joined by " | ". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // This goes through the adapter, so rows that are not laid out are included, each built
        // fresh with a null convert view.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            List<String> texts = new ArrayList<>();
            texts(list.getAdapter().getView(position, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** What a list shows, a line a row: the shown, non-empty texts of the row, joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        return rows(list, AppTest::shownTexts);
    }

    /** A line a row: the texts that walk collects from the row, joined by " | ". */
    protected static List<String> rows(RecyclerView list, BiConsumer<View, List<String>> walk) {
        List<String> rows = new ArrayList<>();
        // Unlike the ListView version, only child views that are currently laid out are read, not
        // the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            walk.accept(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void shownTexts(View view, List<String> into) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Empty texts are skipped here, whereas texts keeps them.
            if (((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Every text under view, shown or not, in order. */
    protected static void texts(View view, List<String> into) {
        // Buttons and EditTexts are TextViews, so their texts are collected as well.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
