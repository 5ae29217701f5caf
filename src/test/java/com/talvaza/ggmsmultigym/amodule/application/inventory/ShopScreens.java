/*
 * Sets up the shared world for the inventory screen tests on top of AppTest. Static helpers write
 * categories, products and bills straight into the server's tables, and dashboard() signs the
 * clerk in and opens the main screen. The view helpers idle the main looper until lists, snackbars
 * or toasts appear, then read their text. dashboard() must run before any screen is reached
 * through the drawer, because it stores the sign-in intent that dashboardAgain() reuses; a test
 * may call clerk() first to change that login's columns.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/**
 * Base of the inventory area's tests: a paid gym, the staff login "clerk" (the admin's permissions, the branch
 * Olympia Main only, so that it is the working gym) on the dashboard, and the stored rows that the screens list.
 */
public abstract class ShopScreens extends AppTest {

    /** What the clerk's sign-in started: the dashboard. */
    protected Intent signedIn;

    /** Adds the clerk's login (password "pass123"); dashboard() adds it when a test has not. */
    protected static void clerk() throws Exception {
        // Copies the admin's permission value so the clerk reaches every screen the admin can,
        // while ",1," limits the login to branch 1.
        addStaff("clerk", server.value("SELECT permission FROM staff WHERE username = 'admin'"), ",1,");
    }

    /** Signs the clerk in and answers the dashboard. */
    protected MainActivity dashboard() throws Exception {
        // Moves the gym's end date a month past today, so the gym counts as paid on whatever day
        // the tests run.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // Adds the login only when it is absent, so a test that already called clerk() and changed
        // its columns keeps them and gets no second row.
        if (server.value("SELECT COUNT(*) FROM staff WHERE username = 'clerk'").equals("0")) {
            clerk();
        }
        // Kept in a field so dashboardAgain() can reopen the dashboard without signing in again.
        signedIn = signIn("clerk", "pass123", false);
        return start(MainActivity.class, signedIn);
    }

    /** A new dashboard, as after the sign-in. */
    protected MainActivity dashboardAgain() {
        return start(MainActivity.class, signedIn);
    }

    /** Stores a category of Olympia Main; answers its id. */
    protected static String category(String name) throws Exception {
        server.update("INSERT INTO product_cat (gym_id, name, org_ids) VALUES (1, ?, ',1,')", name);
        // The new row's id is read back as the largest id, which holds while ids grow and nothing
        // else inserts in between; product() and bill() rely on the same.
        return server.value("SELECT MAX(id) FROM product_cat");
    }

    /** Stores a product of the category, assigned to Olympia Main; answers its id. */
    protected static String product(String category, String name, boolean stockable, int rate, int mrp) throws Exception {
        server.update("INSERT INTO product (gym_id, cat_id, name, brand_name, unit_type, rate, mrp, stockable, org_ids)"
                + " VALUES (1, ?, ?, 'Acme', 'Piece', ?, ?, ?, ',1,')", category, name, rate, mrp, stockable ? "1" : "0");
        return server.value("SELECT MAX(id) FROM product");
    }

    /** Stores a bill of Olympia Main ("in" = purchase, "out" = sale) of qty of the product at price, paid in full. */
    protected static String bill(String billType, String customer, String product, int qty, int price) throws Exception {
        // The total is qty times price (10 at 10 gives 100), and the payment below is the same
        // amount, so such a bill leaves nothing due.
        server.update("INSERT INTO pos_entry (gym_id, org_id, bill_type, entry_date, c_name, total) VALUES (1, 1, ?, ?, ?, ?)",
                billType, LocalDate.now(), customer, qty * price);
        String id = server.value("SELECT MAX(id) FROM pos_entry");
        // The item takes its name from the product row itself, so lists that show item names match
        // the stored product.
        server.update("INSERT INTO pos_item (pos_id, product_id, name, price, qty) SELECT ?, id, name, ?, ? FROM product WHERE id = ?",
                id, price, qty, product);
        server.update("INSERT INTO pos_payment (pos_id, amount, entry_date, method) VALUES (?, ?, ?, 'Cash')", id, qty * price, LocalDate.now());
        return id;
    }

    /** Waits until the list shows the given number of rows. */
    protected static RecyclerView rowsOf(Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        // Waiting for both the adapter's count and the laid-out child count makes sure
        // getChildAt(row) has a view for every row afterwards.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /**
     * Picks the row by child index, which matches its position only while every row is laid out
     * from the top, as rowsOf() waits for.
     */
    protected static String text(RecyclerView list, int row, int viewId) {
        return text(list.getChildAt(row).findViewById(viewId));
    }

    /** The texts of a row's views, joined by " ". */
    protected static String line(RecyclerView list, int row, int... viewIds) {
        StringBuilder line = new StringBuilder();
        for (int id : viewIds) {
            // A space goes before every text but the first, so three views give "a b c" with no
            // leading or trailing space.
            line.append(line.length() == 0 ? "" : " ").append(text(list, row, id));
        }
        return line.toString();
    }

    /** The texts of the screen's views, joined by " ". */
    protected static String texts(Activity screen, int... viewIds) {
        StringBuilder line = new StringBuilder();
        for (int id : viewIds) {
            line.append(line.length() == 0 ? "" : " ").append(text(screen.findViewById(id)));
        }
        return line.toString();
    }

    protected static void waitFor(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the screen shows a snackbar; answers its text. */
    protected static String snackbar(Activity screen) {
        // Polls until the snackbar's text view exists in the screen's view hierarchy.
        idleUntil(() -> screen.findViewById(com.talvaza.olympia.R.id.snackbar_text) != null);
        return text(screen.findViewById(com.talvaza.olympia.R.id.snackbar_text));
    }

    /** Waits until a toast with this text has shown (a later one may have followed it). */
    protected static void toast(String text) {
        // Searches the whole history of shown toasts, not only the latest one.
        idleUntil(() -> ShadowToast.showedToast(text));
    }
}
