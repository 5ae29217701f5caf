package com.talvaza.ggmsmultigym.amodule.application.report;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Base of the tests of the reports, logs, SMS, scheduling and chat screens: the paid gym's dashboard, what lists show. */
public abstract class ReportAreaTest extends AppTest {

    protected MainActivity main;

    /** Signs the admin in on a paid gym and starts the screen that the drawer item starts. */
    protected <T extends Activity> T fromDrawer(Class<T> type, int drawerItem) throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        main = start(MainActivity.class, signIn("admin", "admin123", false));
        return start(type, tapDrawer(main, drawerItem));
    }

    /** What a list shows, a line a row: the shown texts of the row, joined by " | ". */
    protected static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            lines.add(String.join(" | ", texts));
        }
        return lines;
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
