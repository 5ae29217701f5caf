/*
 * Gives tests of the masters screens a signed-in dashboard, a way to open a drawer screen as a
 * controller, and a reader of the next toast. SQL helpers seed plans and billed members.
 * billedMember writes a member, one invoice and its payments, then sets the member's due from
 * those payments. Screens showing dues and payments therefore read rows that agree with each
 * other.
 */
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
        // A subscription end a month ahead keeps the dashboard in its paid state.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        server.update("UPDATE staff SET org_ids = ',1,' WHERE username = 'admin'");
        return start(MainActivity.class, signIn("admin", "admin123", false));
    }

    /** Opens the screen of the dashboard's drawer item; the controller lets a test bring the screen back (resume). */
    protected <T extends Activity> ActivityController<T> fromDrawer(Class<T> type, int itemId) throws Exception {
        // setup creates, starts and resumes the screen, so its first load has begun when this
        // returns.
        return Robolectric.buildActivity(type, tapDrawer(dashboard(), itemId)).setup();
    }

    /** Waits for the next message (toast) and answers it. */
    protected static String message() {
        // Waits for a toast, then resets the shadow's record, so the next call waits for a newer
        // toast instead of answering this one again.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * The plan is always for gym 1 with pass_allowns 0; days is stored in duo.
     */
    protected static void plan(int org, String name, int days, int price, String type) throws Exception {
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price, pass_allowns, plan_type) VALUES (1, ?, ?, ?, ?, 0, ?)",
                org, name, days, price, type);
    }

    /**
     * A member of branch 1 with a bill of that plan and price (invoice_no INV + its id), paid in the amounts given (Cash, then
     * Card...), its due as MemberPaths keeps it; answers the member's id.
     */
    protected static String billedMember(String name, String plan, int price, int... paid) throws Exception {
        // name serves as both mem_id and name, so it must be unique among members for the id
        // lookup below to find this one.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone) VALUES (1, 1, ?, ?, '9800000000')", name, name);
        String member = server.value("SELECT id FROM member WHERE mem_id = ?", name);
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, plan_name, plan_amt, entry_date) VALUES (1, 1, ?, ?, ?, CURRENT_DATE)",
                member, plan, price);
        // Numbers every invoice still without a number, e.g. id 5 becomes INV5, including any
        // earlier invoice left unnumbered.
        server.update("UPDATE invoice SET invoice_no = 'INV' || id WHERE invoice_no IS NULL");
        String modes[] = {"Cash", "Card", "Online"};
        // The i-th amount takes the i-th mode, so at most three amounts fit the three modes.
        for (int i = 0; i < paid.length; i++) {
            // Each payment is tied to the member's newest invoice through its invoice_no.
            server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, mode, invoice_no) SELECT 1, 1, ?, ?, CURRENT_DATE, ?,"
                    + " invoice_no FROM invoice WHERE member_id = ? ORDER BY id DESC LIMIT 1", member, paid[i], modes[i], member);
        }
        // Due is the price less all of the member's payments, e.g. price 1000 paid 600 and 300
        // leaves 100; with nothing paid, COALESCE keeps it at the full price.
        server.update("UPDATE member SET due_amount = ? - (SELECT COALESCE(SUM(amount), 0) FROM payment WHERE member_id = ?) WHERE id = ?",
                price, member, member);
        return member;
    }

    protected static void clickMenu(Activity screen, int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
    }
}
