/*
 * Drives the staff dashboard in a Robolectric session: each test seeds rows on the test server,
 * signs in, starts MainActivity and then taps views, drawer rows and dialogs, checking the screens
 * started, the stored preferences and the server rows. The private helpers carry the shared path:
 * dashboard() signs in and waits for the tiles, pickGym() restarts the dashboard on a chosen
 * branch, and drawer() and started() read the intents a tap produced. started() drains the
 * activity's queue of started intents, so every helper that calls it also clears what earlier
 * steps left there. Tests that need a live subscription call paid() before signing in, since
 * without it the dashboard opens on a contact dialog and the member list row starts nothing.
 */
package com.talvaza.ggmsmultigym.amodule.application.dashborad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.window.ExitActivity;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/** The dashboard's jobs, each from the start: sign in as staff on the launcher, then the MainActivity it starts. */
public class MainActivityTest extends AppTest {

    @Test
    public void theTilesShowTheFiguresOfTheStoredRows() throws Exception {
        // All dates are relative to today, so the expected tile figures hold on any run date.
        LocalDate today = LocalDate.now();
        // The seeded member becomes the one inactive row, with an expiry five days past and so
        // outside every expiring window.
        server.update("UPDATE member SET status = 'inactive', expiry_date = ? WHERE username = 'member'", today.minusDays(5));
        // Of the two new members, the branch-1 one expires in two days, owes 500 due today and has
        // its birthday today; the branch-2 one expires in ten days and owes nothing.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone, dob, expiry_date, due_amount, due_date) VALUES"
                + " (1, 1, '2', 'Asha', '9000000201', ?, ?, 500, ?), (1, 2, '3', 'Kiran', '9000000202', NULL, ?, 0, NULL)",
                today.minusYears(28), today.plusDays(2), today, today.plusDays(10));
        // Only the 1000 falls in this week, month and year; the 50 from a year back counts only in
        // the total.
        server.update("INSERT INTO payment (gym_id, org_id, amount, paid_on) VALUES (1, 1, 1000, ?), (1, 2, 50, ?)", today, today.minusYears(1));
        // One follow-up falls today; the other two are three and four days out.
        server.update("INSERT INTO enquiry (gym_id, org_id, name, followup_date) VALUES (1, 1, 'Meera', ?), (1, 2, 'Vikram', ?), (1, 1, 'Zoya', ?)",
                today, today.plusDays(3), today.plusDays(4));
        server.update("INSERT INTO expense (gym_id, org_id, amount, spent_on) VALUES (1, 1, 750, ?)", today);
        // Two check-ins are today, one in each branch; the third is yesterday and stays out of
        // Checked In.
        server.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date) VALUES (1, 1, 2, ?), (1, 2, 3, ?), (1, 1, 2, ?)",
                today, today, today.minusDays(1));

        MainActivity main = dashboard();

        // Traced from the rows above across both branches: 3 members with 1 inactive gives 2 live,
        // 1000 + 50 = 1050 collected in all, one follow-up today and two check-ins today; the
        // month label uses the default locale so it matches the tile title.
        String[] expected = {"Live Members=2", "Total Members=3", "Inactive Members=1", "Expiring (1-3 Days)=1",
                "Expiring (4-7 Days)=0", "Expiring (8-15 Days)=1", "Collection (1-7 Days)=1000",
                "Collection (" + today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + ")=1000",
                "Collection (" + today.getYear() + ")=1000", "Total Collection=1050", "Total Expense=750", "Due Amount=500",
                "Due Amount Reminder=1", "Birthdays=1", "Anniversary=0", "Total Enquiry=3", "Today Followup=1", "Checked In=2"};
        // Joining into one string compares every tile and its position at once, and a failure
        // prints the whole grid.
        assertEquals(String.join("\n", expected), String.join("\n", tiles(main)));
    }

    @Test
    public void swipeAndDrawerHomeReloadTheFigures() throws Exception {
        // The seeded member alone gives a total of 1 before any row is added.
        MainActivity main = dashboard();
        assertEquals("1", tile(main, "Total Members"));

        addMember(1, "9000000301");
        // The drag starts just inside the tile grid and pulls down the refresh layout; the new
        // count shows only after the reload finishes.
        pullDown(main.findViewById(R.id.swipeToRefresh), main.findViewById(R.id.rv_dash));
        idleUntil(() -> "2".equals(tile(main, "Total Members")));

        addMember(1, "9000000302");
        // The home row starts no screen, so drawer() answers null, yet the figures still reload to
        // 3.
        assertNull(drawer(main, R.id.nav_home));
        idleUntil(() -> "3".equals(tile(main, "Total Members")));
    }

    @Test
    public void anEndedSubscriptionShowsTheContactDialogUntilPaid() throws Exception {
        // No paid() here: with the gym's subscription ended, the dashboard opens on the help
        // dialog.
        MainActivity main = dashboard();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertEquals("For Any Help Call Us on +91-1234500001, +91-1234500002", text(contact.findViewById(R.id.header3)));
        // The OK button starts a dial of the first number shown in the header.
        contact.findViewById(R.id.btn_ok).performClick();
        assertEquals("tel:+91-1234500001", started(main).getDataString());

        // While unpaid, the member list row starts nothing and opens a second dialog instead,
        // which is then cancelled.
        assertNull(drawer(main, R.id.nav_membermgt));
        assertTrue(ShadowDialog.getLatestDialog() != contact && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();

        // After payment the home row reloads; the wait keys on the grid's adapter being replaced,
        // the mark of a finished reload.
        paid();
        int dialogs = ShadowDialog.getShownDialogs().size();
        RecyclerView.Adapter<?> before = ((RecyclerView) main.findViewById(R.id.rv_dash)).getAdapter();
        drawer(main, R.id.nav_home);
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_dash)).getAdapter() != before);
        // The reload must not open any further dialog once the subscription runs a year ahead.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MemberManagment.class.getName(), drawer(main, R.id.nav_membermgt).getComponent().getClassName());
    }

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        // The gym's web address and a year of subscription are stored before sign-in, so the
        // dashboard reads both when it loads.
        server.update("UPDATE gym SET web_url = ? WHERE id = 1", "https://olympia.example");
        paid();
        // Picking the first branch row restarts the dashboard on a single gym, the state in which
        // the rows are checked.
        MainActivity main = pickGym(dashboard(), 0);
        // The rate, share and version rows all point at the app's store page, built from the
        // running package name.
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        // One entry per drawer row, in drawer order: the row's resource name, then describe() of
        // what it starts, with extras in key order.
        String[] table = {
                "nav_managegym ManageGym", "nav_website WDashboard", "nav_role ManageRole", "nav_subscription Subscription",
                "nav_my_myqrcode TrainerCodeActivity", "nav_bookDetails TrainerBooking", "nav_orgDetails ManageGym",
                "nav_usermgt UserManagment", "nav_taxmgt TaxManagment", "nav_batchmgt ManageBatch", "nav_userlog ULogHistory",
                "nav_freebies ManageFreebies", "nav_planmgt ManagePlan", "nav_memberadd AddMember", "nav_membermgt MemberManagment type=total",
                "nav_freezreq FreezeRequest", "manageInventory ManageSaleInvtManagement aType=sale",
                "managePCInventory ManageSaleInvtManagement aType=purchase", "manageProduct ManageProduct",
                "manageProductCategory ManageProductCategory", "manageUnit UnitManage", "nav_enquirymgt ManageEnquiry",
                "addBooking AddMember isBooking=1", "nav_enqtype ManageEnquiryType", "nav_cust ManageCustCat",
                "nav_smstemplate ManageSMSTemplate", "nav_smshistory SmsHistory", "nav_chat ChatHistory", "nav_expense ExpenseManager",
                "nav_mgmtinv InvoiceManagement", "nav_mgmtrecpt ReceiptManagement", "nav_execat ManageExerciseCat",
                "nav_dietmgt ManageDiet", "nav_assigndiet AssignDiet", "nav_excercisemgt ManageExcersice",
                "nav_assignexcersice AssignExcersice", "nav_viewAttandance AttandanceHistory", "nav_addAttandance AddAttendance",
                "nav_selfAtt MyAttendance", "nav_viewSalaryAttendance ViewAttendance", "nav_addSalaryAttendance AddAttendanceSal",
                "nav_todaySalaryAttendance TodayAttendanceSal", "nav_sSlabs ManageSalarySlab", "nav_sStructure ManageSalaryStructure",
                "nav_sCalculation SalaryCalculation", "nav_sLogs SalaryLogs", "nav_measurementmgt ManageMeasurement",
                "nav_sclass ManageClass", "nav_genQr QRCodeActivity", "nav_export_mem_data MemReport", "nav_batch_report BatchReport",
                "nav_plan_report PlanReport", "nav_pt_trainer TrainerPtReport", "nav_pro_event PromotionEvent",
                "nav_mem_referred ReferredReport", "nav_tax_report TaxReport", "nav_jn_member JoinMember", "nav_graph CollectionReport",
                "nav_tdy_event TodayEvent", "nav_mem_trans TransactionReport", "nav_stock_report StockReportActivity",
                "nav_sale_report SaleReportActivity aType=sale", "nav_purchase_report SaleReportActivity aType=purchase",
                "nav_pl_report StockPLReport", "nav_aboutus AboutUs",
                "nav_share share subject=" + main.getString(R.string.app_name) + " text=\nLet me recommend you this application \n " + store,
                "nav_rateus view " + store, "nav_vname view " + store};
        List<String> opened = new ArrayList<>();
        // The drawer's rows live in a ListView, the first child of the navigation view; drawer()
        // finds the rows the same way.
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int position = 0; position < list.getCount(); position++) {
            Object row = list.getItemAtPosition(position);
            int id = (int) list.getItemIdAtPosition(position);
            // Rows with no item are skipped, as are home, theme and logout, which other tests
            // cover.
            if (row == null || id == R.id.nav_home || id == R.id.nav_selecttheme || id == R.id.nav_logout) {
                continue;
            }
            // Each row is tapped through drawer(), which drains older intents first, so each line
            // holds only what that tap started.
            opened.add(main.getResources().getResourceEntryName(id) + " " + describe(drawer(main, id)));
        }
        assertEquals(String.join("\n", table), String.join("\n", opened));
    }

    @Test
    public void toolbarAddsAMemberAndLogsOut() throws Exception {
        paid();
        MainActivity main = pickGym(dashboard(), 0);
        // The toolbar's add button opens the add-member form with no extras.
        main.findViewById(R.id.toolbar_addmember).performClick();
        assertEquals("AddMember", describe(started(main)));

        main.findViewById(R.id.toolbar_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        // Confirming starts the login screen with act=main, finishes the dashboard and empties
        // both preference files.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = started(main);
        assertEquals(Login.class.getName() + " act=main", login.getComponent().getClassName() + " act=" + login.getStringExtra("act"));
        assertTrue(main.isFinishing());
        assertTrue(prefs("appSession").getAll().isEmpty());
        assertTrue(prefs("appDash").getAll().isEmpty());
    }

    @Test
    public void aChangedPasswordEndsTheSessionForGood() throws Exception {
        MainActivity main = dashboard();
        // Changing the stored hash on the server makes the app's next session check fail.
        server.update("UPDATE staff SET password_hash = RAWTOHEX(HASH('SHA-256', ?)) WHERE username = 'admin'", "changed");
        // The logout may already come while drawer() collects the started screens.
        Intent[] login = {drawer(main, R.id.nav_home)};
        // The one-slot array lets the lambda keep the intent; the condition polls started() only
        // until an intent turns up, because started() drains whatever it reads.
        idleUntil(() -> login[0] != null || (login[0] = started(main)) != null);
        assertTrue(main.isFinishing());
        assertEquals(Login.class.getName(), login[0].getComponent().getClassName());
        assertEquals("Session Expired, Please login again.", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only runs the loopers for the bound, letting any late
        // write reach the session file before it is checked.
        idleUntil(() -> false, 500);
        // The session file must still be empty after that wait, so nothing re-creates the session.
        assertEquals("[]", prefs("appSession").getAll().keySet().toString());
    }

    @Test
    public void theGymSwitcherListsTheGymsAndOpensThePickedOne() throws Exception {
        // The new member is in branch 2; before a gym is picked the dashboard counts both
        // branches, 1 + 1 = 2.
        addMember(2, "9000000401");
        MainActivity main = dashboard();
        assertEquals("All Gyms", text(main.findViewById(R.id.toolbar_appname)));
        assertEquals("2", tile(main, "Total Members"));

        // Row 1 is the second branch; picking it stores its org id and restarts the dashboard,
        // which then counts only its one member.
        MainActivity east = pickGym(main, 1);
        assertEquals("2", prefs("appSession").getString("selectedorgId", ""));
        assertEquals("Olympia East", text(east.findViewById(R.id.toolbar_appname)));
        assertEquals("1", tile(east, "Total Members"));
    }

    /** The gym switcher and the member list's tabs each keep their own row. */
    @Test
    public void aPickedGymLeavesTheMemberListOnTheTabItOpens() throws Exception {
        paid();
        // The second branch is picked before the member list opens, and the list's first tab must
        // still be the checked one.
        MainActivity main = pickGym(dashboard(), 1);
        MemberManagment members = start(MemberManagment.class, drawer(main, R.id.nav_membermgt));
        RecyclerView tabs = members.findViewById(R.id.rv_mHeader);
        // Waits until more than one tab is bound before the radio states are read.
        idleUntil(() -> tabs.getChildCount() > 1);
        assertEquals("Total Members", text(tabs.getChildAt(0).findViewById(R.id.rb_headname)));
        assertTrue(((RadioButton) tabs.getChildAt(0).findViewById(R.id.rb_headname)).isChecked());
        assertFalse(((RadioButton) tabs.getChildAt(1).findViewById(R.id.rb_headname)).isChecked());
    }

    @Test
    public void theSearchFindsAMemberByMobileAndStopsOnNone() {
        MainActivity main = dashboard();
        // The search button opens a sheet with a mobile field, a result list and a progress view.
        main.findViewById(R.id.fabSearch).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView found = sheet.findViewById(R.id.rvMembers);
        View spinner = sheet.findViewById(R.id.pbar);

        ((EditText) sheet.findViewById(R.id.etMobile)).setText("9000000100");
        sheet.findViewById(R.id.button_ok).performClick();
        // The mobile of the seeded member gives one row with name and member code.
        idleUntil(() -> found.getChildCount() > 0);
        assertEquals("Ravi Kumar (OLY1)", text(found.getChildAt(0).findViewById(R.id.tvNameId)));
        assertEquals("9000000100", text(found.getChildAt(0).findViewById(R.id.tvMobile)));

        ((EditText) sheet.findViewById(R.id.etMobile)).setText("9999999999");
        sheet.findViewById(R.id.button_ok).performClick();
        // An unknown number shows the progress view right after the tap, then hides it and leaves
        // the list empty.
        assertTrue(shown(spinner));
        idleUntil(() -> !shown(spinner));
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void theThemePickerStoresThePickedTheme() throws Exception {
        paid();
        MainActivity main = dashboard();
        // The theme row opens a picker that lists four themes.
        drawer(main, R.id.nav_selecttheme);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView themes = picker.findViewById(R.id.theme_rv);
        idleUntil(() -> themes.getChildCount() == 4);
        // Tapping the third theme moves the selection mark, and its position, 2, is what gets
        // stored.
        themes.getChildAt(2).findViewById(R.id.iv_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the mark moves to the tapped theme and stays there
        assertTrue(shown(themes.getChildAt(2).findViewById(R.id.rl_select)) && !shown(themes.getChildAt(0).findViewById(R.id.rl_select)));
        // OK stores the index in the session file, closes the picker and recreates the dashboard.
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("2", prefs("appSession").getString("sTheme", ""));
        assertFalse(picker.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // made again, in the picked theme
        assertTrue(main.isChangingConfigurations() && main.isDestroyed());
    }

    @Test
    public void theCreditIconsAndSheetsShowTheGymsMessageCredits() throws Exception {
        // Left credit is credit minus used: 500 - 120 = 380 for SMS and 2000 - 50 = 1950 for the
        // second credit.
        server.update("UPDATE gym SET sms_credit = 500, sms_used = 120, wa_credit = 2000, wa_used = 50 WHERE id = 1");
        paid();
        MainActivity main = dashboard();
        // Both credit icons show once the gym is paid; the SMS badge gives the 380 left and the
        // second badge a short form of its figure.
        assertTrue(shown(main.findViewById(R.id.toolbar_smsct)) && shown(main.findViewById(R.id.toolbar_whatsappct)));
        assertEquals("380", text(main.findViewById(R.id.cart_badgeno)));
        assertEquals("2.0K", text(main.findViewById(R.id.whatsapp_badgeno)));

        // Each icon opens a sheet showing credit, left and used, in that order.
        main.findViewById(R.id.toolbar_smsct).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        assertEquals("500 380 120", text(sms.findViewById(R.id.tv_creditmsg)) + " " + text(sms.findViewById(R.id.tv_leftmsg))
                + " " + text(sms.findViewById(R.id.tv_usedmsg)));
        sms.findViewById(R.id.button_ok).performClick();
        main.findViewById(R.id.toolbar_whatsappct).performClick();
        Dialog whatsapp = ShadowDialog.getLatestDialog();
        assertEquals("2000 1950 50", text(whatsapp.findViewById(R.id.tv_w_creditmsg)) + " "
                + text(whatsapp.findViewById(R.id.tv_w_leftmsg)) + " " + text(whatsapp.findViewById(R.id.tv_w_usedmsg)));
    }

    @Test
    public void theSliderShowsTheDefaultImagesWhenTheGymHasNone() {
        MainActivity main = dashboard();
        // With no slider rows for the gym, four default images load from the server's upload
        // folder and the preference records the def type.
        idleUntil(() -> slides(main).size() == 4);
        String upload = server.url() + "upload/slider/";
        assertEquals(List.of(upload + "default1.jpg", upload + "default2.jpg", upload + "default3.jpg", upload + "default4.jpg"), slides(main));
        assertEquals("def", prefs("appDash").getString("sliderType", ""));
    }

    @Test
    public void theGymsOwnSlidesReplaceTheDefaults() throws Exception {
        // The gym's one slide replaces the defaults; the space in its file name reaches the URL
        // escaped, and the type becomes mng.
        server.update("INSERT INTO slider (gym_id, name, image) VALUES (1, 'Front desk', 'front desk.jpg')");
        MainActivity main = dashboard();
        idleUntil(() -> !slides(main).isEmpty());
        assertEquals(List.of(server.url() + "upload/slider/front%20desk.jpg"), slides(main));
        assertEquals("mng", prefs("appDash").getString("sliderType", ""));
    }

    @Test
    public void backAsksThenExits() {
        MainActivity main = dashboard();
        // Back asks first; confirming starts the exit screen in a cleared new task.
        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent exit = started(main);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Only the two task flags are checked, so other flags on the intent do not matter.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, exit.getFlags() & clearTask);
        // The exit screen finishes at once when started.
        assertTrue(start(ExitActivity.class, exit).isFinishing());
    }

    // ---- helpers ----

    /** Signs in as the seeded staff and answers the dashboard once its figures have come in. */
    private MainActivity dashboard() {
        // Signs in with the third argument false and waits until the Total Members tile exists,
        // the sign that the figures have arrived.
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        idleUntil(() -> tile(main, "Total Members") != null);
        return main;
    }

    /** A paid subscription: the test's own end date, a year from today. */
    private static void paid() throws Exception {
        // One year ahead keeps the end date in the future on any run date.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusYears(1));
    }

    private static void addMember(int org, String phone) throws Exception {
        // The phone doubles as the member id, so calls with different phones give distinct member
        // ids.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone) VALUES (1, ?, ?, 'New member', ?)", org, phone, phone);
    }

    /** Opens the gym switcher, picks the gym in the given row and answers the dashboard that the pick starts. */
    private MainActivity pickGym(MainActivity main, int row) {
        // The switcher button must be visible, and the picker must list exactly the two branches
        // with their ids in brackets.
        assertTrue(shown(main.findViewById(R.id.fabButton)));
        main.findViewById(R.id.fabButton).performClick();
        RecyclerView gyms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_library);
        idleUntil(() -> gyms.getChildCount() == 2);
        assertEquals("Olympia Main (1)", text(gyms.getChildAt(0).findViewById(R.id.tv_gymname)));
        assertEquals("Olympia East (2)", text(gyms.getChildAt(1).findViewById(R.id.tv_gymname)));
        // Tapping the row's radio button restarts MainActivity with act=splesh; that intent is
        // started by hand and waited on like a fresh sign-in.
        gyms.getChildAt(row).findViewById(R.id.rb_select).performClick();
        Intent next = started(main);
        assertEquals(MainActivity.class.getName() + " splesh", next.getComponent().getClassName() + " " + next.getStringExtra("act"));
        MainActivity picked = start(MainActivity.class, next);
        idleUntil(() -> tile(picked, "Total Members") != null);
        return picked;
    }

    /** Taps the drawer's row of the item, as the user does; answers the screen that the tap starts, or null. */
    private static Intent drawer(MainActivity main, int itemId) {
        // Drains intents left by earlier steps so the answer reflects only this tap.
        started(main);
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getItemIdAtPosition(position) == itemId) {
                // A null view is enough here: the click passes the position and id the drawer's
                // item listener reads.
                list.performItemClick(null, position, itemId);
                return started(main);
            }
        }
        // An id that the drawer lacks fails the test with the row's resource name.
        throw new AssertionError("the drawer shows no " + main.getResources().getResourceEntryName(itemId));
    }

    /** The screen that the activity has started last since the previous call (the storage permission prompt aside), or null. */
    private static Intent started(Activity activity) {
        // Idling first lets posted work start its screens before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        // Reads the whole queue and keeps the last entry, so a repeated call answers null until
        // something new starts.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Permission prompts are skipped, so a storage request raised together with a screen
            // never hides that screen.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                last = next;
            }
        }
        return last;
    }

    /** A finger pulls the content down from the given view, as for a refresh. */
    private static void pullDown(View layout, View from) {
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        layout.getLocationInWindow(origin);
        // The y offset is the from view's top within layout plus 10 pixels, so the touch lands
        // just inside it.
        float y = at[1] - origin[1] + 10;
        long t = SystemClock.uptimeMillis();
        // A down, then a move 80 pixels lower and an up 150 pixels lower, spread over 100 ms of
        // uptime, make the drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 150, 0));
    }

    /** Screen and extras, or for the share and store links the action and what it carries. */
    private static String describe(Intent intent) {
        // Null becomes nothing, so the drawer table can show rows that start no screen.
        if (intent == null) {
            return "nothing";
        }
        // A chooser is unwrapped to its inner intent, whose subject and text are what the share
        // row sends.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "share subject=" + share.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + share.getStringExtra(Intent.EXTRA_TEXT);
        }
        // An intent with no component is an implicit view and is described by its data address.
        if (intent.getComponent() == null) {
            return "view " + intent.getDataString();
        }
        // The regex strips everything up to the last dot, leaving the simple class name.
        StringBuilder out = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        if (intent.getExtras() != null) {
            // Extras are sorted by key so the line stays the same whatever order the bundle keeps.
            for (String key : new TreeSet<>(intent.getExtras().keySet())) {
                out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return out.toString();
    }

    /** The dashboard tiles as "title=value", in screen order. */
    private static List<String> tiles(MainActivity main) {
        List<String> tiles = new ArrayList<>();
        RecyclerView grid = main.findViewById(R.id.rv_dash);
        // Before the adapter is set the list stays empty; only the grid's current child views are
        // read, so the list holds the tiles laid out at that moment.
        if (grid.getAdapter() != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                tiles.add(text(grid.getChildAt(i).findViewById(R.id.tv_dashTitle)) + "=" + text(grid.getChildAt(i).findViewById(R.id.tv_dashValue)));
            }
        }
        return tiles;
    }

    /**
     * Answers the value of the first tile whose title matches exactly, or null when no such tile
     * is laid out yet; callers wait on that null.
     */
    private static String tile(MainActivity main, String title) {
        for (String tile : tiles(main)) {
            if (tile.startsWith(title + "=")) {
                return tile.substring(title.length() + 1);
            }
        }
        return null;
    }

    /** The image addresses of the home slider's slides. */
    private static List<String> slides(MainActivity main) {
        // The slider's pager wraps the real adapter in an infinite one, and unwrapping it counts
        // each slide once.
        ViewPagerEx pager = main.findViewById(R.id.top_slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        SliderAdapter slides = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < slides.getCount(); i++) {
            urls.add(slides.getSliderView(i).getUrl());
        }
        return urls;
    }

    /**
     * Reads the app's own preference files by name, the same files the screens write.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
