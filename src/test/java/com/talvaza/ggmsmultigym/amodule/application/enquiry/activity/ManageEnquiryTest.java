/*
 * Drives the enquiry screens end to end under Robolectric, checking both what the list shows and
 * what the server's enquiry and enquiry_thread tables hold. Each test seeds rows with enquiry or
 * direct SQL, then calls open, which launches ManageEnquiry from the drawer and sets the shared
 * controller and list fields. The row and text helpers read from that list, so they only work
 * after open has run. From the list, tests tap menus, row icons and dialogs to reach AddEnquiry,
 * the follow-up sheet, the delete confirm and AddMember, building each started activity from its
 * recorded intent.
 */
package com.talvaza.ggmsmultigym.amodule.application.enquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class ManageEnquiryTest extends MastersTest {

    /**
     * Evaluated once when the class loads, so every seeded date and every expected string in a run
     * is computed from the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    /**
     * Set by open; stays null until a test calls it.
     */
    ActivityController<ManageEnquiry> controller;
    RecyclerView list;

    /** Opens the list from the drawer and waits for its first page. */
    private void open(int rows) throws Exception {
        controller = fromDrawer(ManageEnquiry.class, R.id.nav_enquirymgt);
        list = controller.get().findViewById(R.id.rv_list);
        // The child count is checked only after the progress bar is hidden, which marks the first
        // page as loaded.
        idleUntil(() -> !shown(controller.get().findViewById(R.id.pbar)));
        assertEquals(rows, list.getChildCount());
    }

    /** The name, log date and follow-up date that row shows. */
    private String row(int row) {
        // Fields are joined with single spaces, so an enquiry with no follow-up date ends in a
        // trailing space, as in "Enquirer 1 <date> ".
        return text(row, R.id.e_name) + " " + text(row, R.id.e_logdate) + " " + text(row, R.id.e_followup_time);
    }

    private String text(int row, int id) {
        // getChildAt returns null for a row that is not laid out, so asking for such a row throws
        // here.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Gym 1, the phone, the address Pune and user 100001 are fixed; org picks the branch, followup
     * may be null, and the five values bind in order to the placeholders.
     */
    private static void enquiry(int org, String name, LocalDate logged, LocalDate followup, String status) throws Exception {
        server.update("INSERT INTO enquiry (gym_id, org_id, name, phone, enquiry_date, followup_date, status, address, user_id)"
                + " VALUES (1, ?, ?, '9876543210', ?, ?, ?, 'Pune', 100001)", org, name, logged, followup, status);
    }

    @Test
    public void listsTheBranchsEnquiriesNewestFirstTwentyAPage() throws Exception {
        // Seeds 25 branch-1 enquiries logged 1 to 25 days ago plus one on branch 2 logged today;
        // the first page holds 20, newest first, so "Enquirer 1" from yesterday leads and the
        // branch-2 row never appears.
        for (int i = 1; i <= 25; i++) {
            enquiry(1, "Enquirer " + i, TODAY.minusDays(i), null, "open");
        }
        enquiry(2, "East enquirer", TODAY, null, "open");
        open(20);
        assertEquals("Enquirer 1 " + TODAY.minusDays(1) + " ", row(0));
        // Scrolling to position 19, the last row of the first page, brings in the remaining five,
        // giving 25 rows with Enquirer 25 at position 24.
        list.scrollToPosition(19);
        idleUntil(() -> list.getChildCount() == 25);
        assertEquals("Enquirer 25 " + TODAY.minusDays(25) + " ", row(24));
    }

    @Test
    public void addsAnEnquiryThenEditsIt() throws Exception {
        open(0);
        clickMenu(controller.get(), R.id.menu_addEnquiry);
        // Robolectric only records started activities, so AddEnquiry is built and set up from the
        // intent the menu click produced.
        AddEnquiry add = Robolectric.buildActivity(AddEnquiry.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Asha Rao");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("9123456789");
        ((EditText) add.findViewById(R.id.et_source)).setText("Walk-in");
        ((TextView) add.findViewById(R.id.tv_followup)).setText(TODAY.plusDays(2).toString());
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enquiry added successfully", message());
        assertTrue(add.isFinishing());
        // The stored row holds org 1, today's enquiry date and user 100001, none of which the form
        // asked for; the || concatenation makes the whole row one string to compare.
        assertEquals("1 Asha Rao 9123456789 Walk-in " + TODAY.plusDays(2) + " " + TODAY + " 100001", server.value("SELECT org_id || ' ' || name"
                + " || ' ' || phone || ' ' || source || ' ' || followup_date || ' ' || enquiry_date || ' ' || user_id FROM enquiry"));

        // Pausing and resuming the screen is what reloads the list so the new enquiry shows.
        controller.pause().resume();
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.iv_editEnq).performClick();
        // The edit icon's launch is read from the application's shadow rather than from the
        // activity's.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddEnquiry update = Robolectric.buildActivity(AddEnquiry.class, edit).setup().get();
        EditText name = update.findViewById(R.id.et_name);
        assertEquals("Asha Rao", name.getText().toString());
        name.setText("Asha R. Rao");
        update.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enquiry updated successfully", message());
        // The source "Walk-in" survives the edit, showing that fields left untouched keep their
        // values.
        assertEquals("Asha R. Rao Walk-in", server.value("SELECT name || ' ' || source FROM enquiry"));
    }

    @Test
    public void anEnquiryWithABadFollowupDateIsRefused() throws Exception {
        open(0);
        clickMenu(controller.get(), R.id.menu_addEnquiry);
        AddEnquiry add = Robolectric.buildActivity(AddEnquiry.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Asha Rao");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("9123456789");
        ((TextView) add.findViewById(R.id.tv_followup)).setText("soon");
        // "soon" is not in yyyy-MM-dd form, so the submit is refused: the message shows, the
        // screen stays open and no row is written.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter the follow-up date as yyyy-MM-dd", message());
        assertFalse(add.isFinishing());
        assertEquals("0", server.value("SELECT COUNT(*) FROM enquiry"));
    }

    @Test
    public void deletesAnEnquiryWithItsFollowupsAfterTheConfirm() throws Exception {
        enquiry(1, "Keep", TODAY, null, "open");
        enquiry(1, "Drop", TODAY.minusDays(1), null, "open");
        // One thread row per enquiry, so two before the delete; only Keep's should remain after
        // it.
        server.update("INSERT INTO enquiry_thread (gym_id, inq_id, inq_thread, ifollowup) SELECT 1, id, 'called', CURRENT_DATE FROM enquiry");
        open(2);
        // Row 1 is Drop because it was logged a day earlier and the list is newest first.
        list.getChildAt(1).findViewById(R.id.iv_deleteEnq).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Delete 'Drop' ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enquiry deleted successfully", message());
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Keep", server.value("SELECT LISTAGG(e.name) FROM enquiry e"));
        assertEquals("1", server.value("SELECT COUNT(*) FROM enquiry_thread"));
    }

    /** Today's follow-ups are the open enquiries due today or before; a follow-up moves the next one and shows as the last response. */
    @Test
    public void todaysFollowupTakesAFollowupThatSetsTheNextDate() throws Exception {
        // Of these four, the today filter keeps Overdue (due two days ago) and Due today; Later is
        // due in three days and Closed is not open.
        enquiry(1, "Due today", TODAY.minusDays(5), TODAY, "open");
        enquiry(1, "Overdue", TODAY.minusDays(9), TODAY.minusDays(2), "open");
        enquiry(1, "Later", TODAY, TODAY.plusDays(3), "open");
        enquiry(1, "Closed", TODAY, TODAY, "closed");
        server.update("INSERT INTO enquiry_thread (gym_id, inq_id, inq_thread, ifollowup) SELECT 1, id, 'asked for rates', ? FROM enquiry"
                + " WHERE name = 'Due today'", TODAY);
        // Without a filter all four enquiries are listed, the closed one included.
        open(4);
        ((Spinner) controller.get().findViewById(R.id.sp_filter)).setSelection(1);
        // Position 1 of the filter spinner is the today's follow-ups filter that the method
        // comment describes.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Overdue " + TODAY.minusDays(9) + " " + TODAY.minusDays(2), row(0));
        // The last-response column of Due today shows the text of its one seeded thread.
        assertEquals("Due today " + TODAY.minusDays(5) + " " + TODAY + " asked for rates", row(1) + " " + text(1, R.id.tv_lastresponse));

        list.getChildAt(1).findViewById(R.id.tv_thread).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView history = sheet.findViewById(R.id.rv_threadhistory);
        // The history list shows the single seeded thread before a new entry is added.
        idleUntil(() -> history.getChildCount() == 1);
        ((EditText) sheet.findViewById(R.id.et_followEntry)).setText("will join next week");
        // what the date and time pickers write (under Robolectric the holo date picker cannot take today's minimum date)
        LocalDate next = TODAY.plusDays(7);
        ((TextView) sheet.findViewById(R.id.tv_selectfollowup_date)).setText(next + " 9:5");
        // The pickers' text is "date h:m" without zero padding, so 9:05 is written "9:5" and is
        // stored that way.
        sheet.findViewById(R.id.button_ok).performClick();
        assertEquals("Follow-up added successfully", message());
        // The follow-up moves the enquiry's followup_date to the picked date, seven days ahead.
        assertEquals(next.toString(), server.value("SELECT followup_date FROM enquiry WHERE name = 'Due today'"));
        // The new thread row stores the typed text, the time part of the picker text and log_by
        // 100001, and is found by its next date.
        assertEquals("will join next week 9:5 100001", server.value("SELECT inq_thread || ' ' || ifollowup_time || ' ' || log_by FROM enquiry_thread"
                + " WHERE ifollowup = ?", next));
    }

    /** OK with no next date picked sends no date (it threw before); the stand-in refuses the follow-up. */
    @Test
    public void aFollowupWithoutTheNextDateIsRefused() throws Exception {
        enquiry(1, "Due today", TODAY, TODAY, "open");
        open(1);
        ((Spinner) controller.get().findViewById(R.id.sp_filter)).setSelection(1);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_thread).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_followEntry)).setText("no answer");
        // No date was picked, so OK is refused with a message.
        sheet.findViewById(R.id.button_ok).performClick();
        assertEquals("Select the next follow-up date", message());
        // Neither a thread row nor a changed follow-up date is saved.
        assertEquals("0", server.value("SELECT COUNT(*) FROM enquiry_thread"));
        assertEquals(TODAY.toString(), server.value("SELECT followup_date FROM enquiry"));
    }

    /** Make member opens AddMember with the enquiry's details, the branch's batches and its memberships (no add-on) to pick from;
     * a picked plan shows its freebies. */
    @Test
    public void anEnquiryIsConvertedOnAddMember() throws Exception {
        // Only Monthly should be offered: PT Pack is an add-on and East Monthly belongs to branch
        // 2.
        enquiry(1, "Asha Rao", TODAY, null, "open");
        plan(1, "Monthly", 30, 1500, "member");
        plan(1, "PT Pack", 30, 4000, "addon");
        plan(2, "East Monthly", 30, 1000, "member");
        // Gym bag goes to Monthly and East Monthly, and T-shirt only to Monthly, so picking
        // Monthly shows both freebies.
        server.update("INSERT INTO freebie (gym_id, plan_id, freebies_name) SELECT 1, id, 'Gym bag' FROM plan WHERE plan_name <> 'PT Pack'");
        server.update("INSERT INTO freebie (gym_id, plan_id, freebies_name) SELECT 1, id, 'T-shirt' FROM plan WHERE plan_name = 'Monthly'");
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Morning', 20, '06:00', '08:00')");
        open(1);
        list.getChildAt(0).findViewById(R.id.iv_makemem).performClick();
        // The make-member launch is recorded on the application's shadow, and the intent is
        // checked to target AddMember before that activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddMember.class.getName(), intent.getComponent().getClassName());
        AddMember add = Robolectric.buildActivity(AddMember.class, intent).setup().get();
        // Name, phone and address come from the seeded enquiry.
        assertEquals("Asha Rao 9876543210 Pune", ((EditText) add.findViewById(R.id.et_uName)).getText() + " "
                + ((EditText) add.findViewById(R.id.et_uCellPhone)).getText() + " " + ((EditText) add.findViewById(R.id.et_uAddress)).getText());
        Spinner plans = add.findViewById(R.id.sp_uPlan);
        // Two entries with Monthly at position 1, so position 0 is not one of the seeded plans.
        idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
        assertEquals("Monthly (30 Days)", plans.getAdapter().getItem(1));
        // the user's pick as the spinner reports it (Robolectric's setSelection would report it twice)
        plans.getOnItemSelectedListener().onItemSelected(plans, null, 1, 1);
        TextView freebies = add.findViewById(R.id.tv_freebies);
        idleUntil(() -> freebies.length() > 0);
        // Each freebie is followed by ", ", so the text keeps a trailing separator.
        assertEquals("Gym bag, T-shirt, ", freebies.getText().toString());
        add.findViewById(R.id.tv_uBatch).performClick();
        RecyclerView batches = ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist);
        idleUntil(() -> batches.getChildCount() == 1);
        // The batch's limit is 20 and no member uses it, so it shows 20 of 20 available.
        assertEquals("Morning | 06:00 - 08:00 | Available: 20 / 20", rows(batches).get(0));
    }
}
