/*
 * Shared setup for the member screen tests: sign-in helpers push gym 1's end_date a month ahead
 * and start MainActivity as admin or as a branch-1 staff login. `member` and `bill` write the
 * member, invoice and payment rows directly, and the other helpers open Manage Member, tap tiles
 * and rows, and read the activity starts recorded by the Robolectric application. Call `forget`
 * before a click whose started screen is then read by `next`, `nextIntent` or `started`; otherwise
 * an older start answers first.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.olympia.R;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The member tests' base: a paid gym, the staff's dashboard, members with a gym bill, and the member list. */
public abstract class MemberCase extends AppTest {

    protected static final LocalDate TODAY = LocalDate.now();
    /**
     * Set by the sign-in helpers; the drawer is tapped through it.
     */
    protected MainActivity main;
    /**
     * Both this and `list` are set only by `open`.
     */
    protected MemberManagment members;
    protected RecyclerView list;

    protected void signInPaid() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", TODAY.plusMonths(1));
        main = start(MainActivity.class, signIn("admin", "admin123", false));
    }

    /** Signs in as a staff login of branch 1 only (so that members can be added) holding the admin's permissions. */
    protected void signInToBranchOne(String discountPercent, String discountAmount) throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", TODAY.plusMonths(1));
        // The staff login copies the admin's permission string, and ",1," limits it to branch 1.
        addStaff("desk", server.value("SELECT permission FROM staff WHERE username = 'admin'"), ",1,");
        // The limits are stored as the strings passed in, and they are empty in most tests.
        server.update("UPDATE staff SET disc_per = ?, disc_amt = ? WHERE username = 'desk'", discountPercent, discountAmount);
        main = start(MainActivity.class, signIn("desk", "pass123", false));
    }

    /**
     * Adds a member of branch 1 on a gym plan from start to expiry, billed planAmount (no tax, no fee) of which paid is
     * paid; answers its id.
     */
    protected static String member(String name, LocalDate start, LocalDate expiry, int planAmount, int paid) throws Exception {
        // The mem_id is the row count plus one at insert time. The phone is "98" followed by the
        // name's hash mod 10^8, and the due is planAmount - paid, for example 3000 - 1000 = 2000.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, address, plan_name, start_date, expiry_date,"
                + " due_amount, log_by) VALUES (1, 1, (SELECT COUNT(*) + 1 FROM member), 'OLY', ?, ?, 'Pune', 'Monthly', ?, ?, ?, 100001)",
                name, "98" + Math.abs(name.hashCode() % 100000000), start, expiry, planAmount - paid);
        // MAX(id) is the member row just inserted.
        String id = server.value("SELECT MAX(id) FROM member");
        bill(id, "Gym", "Monthly", start, expiry, planAmount, paid);
        return id;
    }

    /** Adds a bill of the member with what is paid on it; answers its invoice number. */
    protected static String bill(String memberId, String type, String plan, LocalDate start, LocalDate expiry, int planAmount, int paid)
            throws Exception {
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, plan_type, plan_name, start_date, expiry_date, plan_amt)"
                + " VALUES (1, 1, ?, ?, ?, ?, ?, ?)", memberId, type, plan, start, expiry, planAmount);
        String id = server.value("SELECT MAX(id) FROM invoice");
        // The invoice number is "INV" plus the row id, for example INV4, and the payment below
        // points at it.
        server.update("UPDATE invoice SET invoice_no = 'INV' || id WHERE id = ?", id);
        // When nothing is paid, no payment row is written.
        if (paid > 0) {
            server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, invoice_no) VALUES (1, 1, ?, ?, ?, ?)",
                    memberId, paid, start, "INV" + id);
        }
        return "INV" + id;
    }

    /** Opens Manage Member from the drawer and waits for its list. */
    protected MemberManagment openMembers() {
        MemberManagment screen = start(MemberManagment.class, tapDrawer(main, R.id.nav_membermgt));
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // This wait also ends when the not-found text shows, which covers a branch with no
        // members.
        idleUntil(() -> list.getAdapter() != null || shown(screen.findViewById(R.id.tv_notfound)));
        return screen;
    }

    /** Opens Manage Member, its category tile with one row, and that row's action; answers the screen the action starts. */
    protected <T extends android.app.Activity> T open(int tile, int action, Class<T> screen) {
        members = openMembers();
        list = members.findViewById(R.id.rv_manageMember);
        tile(members, tile);
        // A tile that lists more or fewer than one member stalls this wait.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The clear keeps `next` from returning the Manage Member start.
        forget();
        list.getChildAt(0).findViewById(action).performClick();
        return next(screen);
    }

    protected static View row(android.app.Activity screen, int position) {
        // getChildAt indexes the laid-out rows, so a position counts only the rows currently
        // shown.
        return ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getChildAt(position);
    }

    protected static android.content.Intent nextIntent() {
        // This takes the start off the queue, while `started` only peeks at it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Taps a category tile (header) of Manage Member. */
    protected static void tile(android.app.Activity members, int position) {
        ((RecyclerView) members.findViewById(R.id.rv_mHeader)).getChildAt(position).findViewById(R.id.rb_headname).performClick();
    }

    protected static void idle() {
        // Runs the tasks that are due now without moving the looper clock forward.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Fills the Add Payment screen just started with a cash payment and saves it. */
    protected static void payCash(String amount) {
        AddPayment pay = next(AddPayment.class);
        type(pay, R.id.et_uPaidAmount, amount);
        pick(pay.findViewById(R.id.sp_upaymentType), "Cash");
        pay.findViewById(R.id.btn_submit).performClick();
        // AddPayment finishes itself once the payment is saved.
        idleUntil(pay::isFinishing);
    }

    protected static void forget() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
