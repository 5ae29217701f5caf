package com.talvaza.ggmsmultigym.amodule.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Base of the tests of the gym's masters and enquiries: the paid dashboard of a staff login that works in branch 1 only. */
public abstract class MastersTest extends AppTest {

    /** Signs in as the seeded admin, kept to branch 1 (so that branch is the working one), with a paid subscription. */
    protected MainActivity dashboard() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        server.update("UPDATE staff SET org_ids = ',1,' WHERE username = 'admin'");
        return start(MainActivity.class, signIn("admin", "admin123", false));
    }

    /** Opens the screen of the dashboard's drawer item; the controller lets a test bring the screen back (resume). */
    protected <T extends Activity> ActivityController<T> fromDrawer(Class<T> type, int itemId) throws Exception {
        return Robolectric.buildActivity(type, tapDrawer(dashboard(), itemId)).setup();
    }

    /** The texts of each row that list shows, joined by " | " (empty texts left out). */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Waits for the next message (toast) and answers it. */
    protected static String message() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    protected static void plan(int org, String name, int days, int price, String type) throws Exception {
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price, pass_allowns, plan_type) VALUES (1, ?, ?, ?, ?, 0, ?)",
                org, name, days, price, type);
    }

    protected static void clickMenu(Activity screen, int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
    }
}
