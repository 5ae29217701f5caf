/*
 * Signs in as staff, or as a member when the login system property is member. It then starts
 * whatever screen the sign-in intent names and lets it run for the full wait. Finally it prints
 * every visible text of that screen, and of any dialog still showing.
 */
package com.talvaza.ggmsmultigym;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the backend stand-in on this machine, the launcher (Login) in its host Robolectric, sign-in with the
 * seeded staff login (or, with -Dlogin=member, the member login), and what the screen that follows shows, printed.
 * Run it with the README's start command; it is no test of its own.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        // Any other value of login, or none at all, signs in as staff.
        boolean member = "member".equals(System.getProperty("login"));
        Intent next = member ? signIn("member", "member123", true) : signIn("admin", "admin123", false);
        Activity home;
        try {
            // The screen class comes from the intent's component name, so the run follows wherever
            // sign-in leads; a name that cannot be loaded fails as an AssertionError.
            home = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The condition never holds, so this idles for the whole timeout to let the screen's loads
        // finish.
        idleUntil(() -> false, 3000);
        StringBuilder shown = new StringBuilder("\n==== " + home.getClass().getSimpleName() + " ====\n");
        print(home.getWindow().getDecorView(), shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown.append("---- dialog ----\n");
            print(dialog.getWindow().getDecorView(), shown);
        }
        System.out.println(shown);
    }

    /** Every visible text on the screen, in order. */
    private static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree, even if its children are
        // marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each text goes on its own indented line, in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
