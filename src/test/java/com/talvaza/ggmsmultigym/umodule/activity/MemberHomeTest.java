/*
 * Gives the member-side tests their shared steps on top of AppTest: signing in the seeded member
 * and starting UserHome, looking up the member's id, switching bottom-bar tabs, and reading a list
 * or row as text. The readers walk the view tree depth first and keep only visible TextViews, so a
 * row compares as one ' | '-joined string in layout order.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;

import java.util.ArrayList;
import java.util.List;

/** Base of the member side's tests: the seeded member signed in on the launcher, in the UserHome that it starts. */
public abstract class MemberHomeTest extends AppTest {

    /** Signs in as the seeded member and answers the home that the launcher starts. */
    protected UserHome home() {
        return start(UserHome.class, signIn("member", "member123", true));
    }

    /** The seeded member's row id (the app's userId). */
    protected static String memberId() throws Exception {
        return server.value("SELECT id FROM member WHERE username = 'member'");
    }

    /** Taps a tab of the home's bottom bar. */
    protected static void tab(UserHome home, int item) {
        home.findViewById(item).performClick();
        // Idling the main looper runs the work the tap queued, so the new tab's views can be
        // looked up right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a list shows, a line a row: the texts of the row's views, joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        return rows(list, MemberHomeTest::visibleTexts);
    }

    /** The texts of one row, joined by " | ". */
    protected static String rows(View row) {
        List<String> texts = new ArrayList<>();
        visibleTexts(row, texts);
        return String.join(" | ", texts);
    }

    /**
     * Only a TextView's own visibility is checked: a hidden ViewGroup is still walked, and its
     * visible TextViews, buttons included, still count.
     */
    private static void visibleTexts(View view, List<String> into) {
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE) {
                into.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
