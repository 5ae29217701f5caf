/*
 * Drives the member's own attendance screens end to end against the test server. Each test signs
 * in the seeded member, opens UserHome, and follows each started intent by hand into the camera
 * activities, the logs and the photo tracker. It then checks both the rows the server stored and
 * what the lists show. A simulated scan finishes the camera activity once its work is done, so
 * each test waits on isFinishing before it queries the database. Queries use CURRENT_DATE while
 * the shown rows are matched against LocalDate.now(), so the JVM clock and the server's date must
 * agree.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** The member's own attendance: at the gym by its code, a personal-training session by the trainer's code, and the session log. */
public class MemberAttendanceTest extends FitnessTest {

    @Test
    public void theGymsCodeChecksTheMemberIn() throws Exception {
        // The true flag picks the member role, so the intent returned leads to the member's home.
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.scan_qr).performClick();
        // The click only records an intent; it is read from the home's shadow and launched here,
        // which is how every screen change in these tests is followed.
        MarkAttandance camera = start(MarkAttandance.class, shadowOf(home).getNextStartedActivity());
        // The second argument is the scanned payload; the first differs between the two camera
        // activities ('barcodeDetector' below), so it must match the activity being driven.
        scan(camera, "detector", "1-1");
        // Waiting for the activity to finish orders the query after the punch; querying earlier
        // could find no row.
        idleUntil(camera::isFinishing);
        // Three columns are concatenated so one string comparison checks member, org and the punch
        // source together.
        assertEquals("1 1 QRCode", server.value("SELECT member_id || ' ' || org_id || ' ' || punch_by FROM attendance WHERE att_date = CURRENT_DATE"));

        // my attendance log, from my profile
        MemAttendenceHistory log = start(MemAttendenceHistory.class, fromProfile(home, R.id.btn_attendance));
        RecyclerView rows = log.findViewById(R.id.rv_attandancelog);
        // The log fills after the screen starts, so the wait needs both an adapter and exactly one
        // row before the texts are read.
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // The gym log writes the status as 'Present' with a capital letter, unlike the PT log's
        // lower-case 'present'.
        assertTrue(rows(rows).get(0).matches(LocalDate.now() + " \\| .* \\| Present"));
    }

    /** One session an invoice a day: the second scan of the day is refused; the session log lists the one marked. */
    @Test
    public void theTrainersCodeMarksOneSessionADay() throws Exception {
        addStaff("coach", ",home,", ",1,");
        // a PT plan of 10 sessions, sold on INV7 and booked with the coach (booking 5)
        server.update("INSERT INTO plan (id, gym_id, org_id, plan_name, duo, price, pass_allowns, plan_type) VALUES (3, 1, 1, 'PT 10', 30, 500, 10, 'addon')");
        // The invoice runs from today for 30 days, so the plan is current when the home lists it.
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, plan_type, plan_id, plan_name, start_date, expiry_date)"
                + " VALUES (1, 1, 1, 'INV7', 'PT', 3, 'PT 10', CURRENT_DATE, CURRENT_DATE + 30)");
        // Booking id 5 becomes the trainerPlanId extra, and invoice INV7 ties the booking to the
        // invoice above.
        server.update("INSERT INTO pt_booking (id, gym_id, trainer_id, member_id, plan_name, invoice_no) VALUES (5, 1, 100002, 1, 'PT 10', 'INV7')");
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        ((android.widget.RadioButton) home.findViewById(R.id.rb_pt)).setChecked(true);
        RecyclerView plans = home.findViewById(R.id.rv_myplan);
        // The wait also needs the row's scan button shown, so the click below acts on a displayed
        // button.
        idleUntil(() -> plans.getChildCount() == 1 && plans.getChildAt(0).findViewById(R.id.scan_qr).isShown());
        assertTrue(rows(plans).get(0).contains("(10 Pass Left)"));
        plans.getChildAt(0).findViewById(R.id.scan_qr).performClick();
        Intent plan = shadowOf(home).getNextStartedActivity();
        // The four extras are checked as one string: trainer id, booking id, plan id and invoice
        // number, all of which PackAttandance receives from this intent.
        assertEquals("100002 5 3 INV7", plan.getStringExtra("trainerId") + " " + plan.getStringExtra("trainerPlanId") + " "
                + plan.getStringExtra("ptPlanId") + " " + plan.getStringExtra("invNo"));
        PackAttandance camera = start(PackAttandance.class, plan);
        // The payload must refer to the same trainer as the booking; the stored row below records
        // trainer 100002.
        scan(camera, "barcodeDetector", "1-T100002");
        idleUntil(camera::isFinishing);
        // On success the camera activity also starts UserHome, not only finishing.
        assertEquals(UserHome.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // tp_id holds the booking id and inv_no the invoice, so the stored session links back to
        // both.
        assertEquals("1 100002 INV7 5 1 present", server.value("SELECT member_id || ' ' || trainer_id || ' ' || inv_no || ' ' || tp_id || ' ' || org_id"
                + " || ' ' || attendance FROM pt_attendance WHERE att_date = CURRENT_DATE"));

        // The same intent is reused, so the only difference from the first scan is the session
        // already stored today.
        PackAttandance again = start(PackAttandance.class, plan);
        scan(again, "barcodeDetector", "1-T100002");
        // The refusal comes as an alert message.
        assertEquals("Session already marked today", alertMessage());

        // The PT log is opened directly: aData 'pt' picks the session log over the gym log, and
        // ptInvNo limits it to this invoice.
        MemAttendenceHistory log = start(MemAttendenceHistory.class, new Intent(RuntimeEnvironment.getApplication(), MemAttendenceHistory.class)
                .putExtra("aData", "pt").putExtra("ptInvNo", "INV7"));
        RecyclerView rows = log.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertTrue(rows(rows).get(0).matches(LocalDate.now() + " \\| .* \\| present"));
    }


    /**
     * Formats a date the way the photo list shows it: a three-letter month, a two-digit day and a
     * four-digit year, in the default locale.
     */
    private static String shown(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault()));
    }

    /** A photo taken in the sheet is stored as the member's and listed; the list holds only the member's own photos. */
    @Test
    public void aPhotoTakenIsStoredAndListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A photo dated nine days back is the first entry, so a photo taken today counts as Day 10
        // (9 days later, plus 1).
        server.update("INSERT INTO transformation (gym_id, member_id, date, image) VALUES (1, 1, ?, 'aGk=')", LocalDate.now().minusDays(9));
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        TransformAct tracker = start(TransformAct.class, fromProfile(home, R.id.btn_transform));
        RecyclerView list = tracker.findViewById(R.id.rv_trasform);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(List.of("Day 1 | " + shown(LocalDate.now().minusDays(9))), rows(list));

        shadowOf(tracker).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.add_image).performClick();
        // The image source choice is an alert list, and 'Take Photo' at position 0 is the camera
        // option.
        ListView sources = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Take Photo", sources.getItemAtPosition(0));
        sources.performItemClick(null, 0, 0);
        Intent camera = shadowOf(tracker).getNextStartedActivityForResult().intent;
        // No camera runs: its result is fed back as RESULT_OK with a 4x4 bitmap under the 'data'
        // extra.
        shadowOf(tracker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        sheet.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> list.getChildCount() == 2);
        // Newest first, with days counted from the earliest photo as Day 1.
        assertEquals(List.of("Day 10 | " + shown(LocalDate.now()), "Day 1 | " + shown(LocalDate.now().minusDays(9))), rows(list));
        // A length over 20 checks that today's row holds actual encoded image data.
        assertEquals("1", server.value("SELECT COUNT(*) FROM transformation WHERE date = CURRENT_DATE AND LENGTH(image) > 20"));

        // a new sheet sent with no photo asks for one
        shadowOf(tracker).clickMenuItem(R.id.menu_addItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        // A fresh sheet submitted without an image stops at this toast.
        assertTrue(ShadowToast.showedToast("Select Image"));
    }
}
