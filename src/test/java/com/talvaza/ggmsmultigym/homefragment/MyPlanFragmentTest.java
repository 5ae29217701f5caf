/*
 * Exercises the plan tab of the member home: plan cards with their bill figures for gym and PT
 * plans, gift-day notifications, the banner slider and the batch picker. Tests seed tables through
 * server.update, then home() opens the member's UserHome and idleUntil waits out the asynchronous
 * loads. Helpers read back what is shown: plan() joins a card's visible figures, and batchSheet()
 * returns the picker dialog's list once it has rows. Closing queries through server.value check
 * that a screen action reached the stored data.
 */
package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.umodule.activity.MemberHomeTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plan tab of the member's home (MyPlanFragment), as the member's sign-in opens it. */
public class MyPlanFragmentTest extends MemberHomeTest {

    @Test
    public void theGymAndPtTabsShowTheMembersPlansWithTheirBills() throws Exception {
        // Gym plan: amount 1000, fee 200, discount 100, tax 180, tax not included, 800 paid.
        bill("INV1", "Gym", "Gold", "", 1000, 200, 100, 180, "0", 800);
        bill("INV2", "PT", "PT 10", "Sam", 500, 0, 0, 0, "0", 500);
        UserHome home = home();
        RecyclerView plans = home.findViewById(R.id.rv_myplan);
        RecyclerView bills = home.findViewById(R.id.rv_invoice);
        // Only the bills list is awaited; the plans list is checked right after without its own
        // wait.
        idleUntil(() -> bills.getChildCount() == 1);
        assertTrue(shown(home.findViewById(R.id.llbill)));
        assertEquals(1, plans.getChildCount());
        // Total 1280 = 1000 - 100 + 180 + 200, and due is 1280 - 800 = 480; tax and fee share one
        // field as 180/200, and the empty trainer is left out by plan().
        assertEquals("Gold (INV1) Jan 01, 2026 Dec 31, 2026 1000 100 180/200 1280 800 480", plan(plans));
        assertEquals(List.of("INV1 | 2026-01-01 | Paid: 800 | Print"), rows(bills));

        ((RadioButton) home.findViewById(R.id.rb_pt)).setChecked(true);
        // Switching to PT reloads both lists; the wait makes sure the bill row is INV2 and not the
        // stale INV1.
        idleUntil(() -> bills.getChildCount() == 1 && rows(bills).get(0).startsWith("INV2"));
        // With no tax and no fee, the total equals the 500 amount and the single 500 payment
        // leaves 0 due; the trainer appears after by.
        assertEquals("PT 10 (INV2) Jan 01, 2026 Dec 31, 2026 500 0 0/0 500 500 0 by Sam", plan(plans));

        // The bill row's action button opens the invoice screen for that bill.
        bills.getChildAt(0).findViewById(R.id.btn_action).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MemberInvoice.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTaxIncludedPlanLeavesTheTaxOutOfItsTotalAndAPaymentOverByUpToTwoLeavesNothingDue() throws Exception {
        // Same figures as the gym bill, but with tax_include set to 1 and a payment 2 over the
        // total.
        bill("INV1", "Gym", "Gold", "", 1000, 200, 100, 180, "1", 1102);
        UserHome home = home();
        RecyclerView plans = home.findViewById(R.id.rv_myplan);
        idleUntil(() -> plans.getChildCount() == 1);
        // Tax is left out of the total: 1000 - 100 + 200 = 1100. The tax-type field now shows its
        // label, and the 1102 paid exceeds 1100 by 2, yet due reads 0 rather than -2.
        assertEquals("Gold (INV1) Jan 01, 2026 Dec 31, 2026 1000 100 180/200 Tax Inc./Enrollment 1100 1102 0", plan(plans));
    }

    @Test
    public void anUnseenGiftOfDaysRaisesOneNotificationThatOpensTheHome() throws Exception {
        // The first gift is already viewed and the second is not, so only the second may raise a
        // notification.
        server.update("INSERT INTO gift_days (member_id, days, old_date, new_date, viewed) VALUES (?, 5, DATE '2026-01-31', DATE '2026-02-05', 1),"
                + " (?, 7, DATE '2026-02-05', DATE '2026-02-12', 0)", memberId(), memberId());
        home();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // A single notification for the 7-day gift; the 5-day one is skipped.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The gift notification is posted under id 55.
        Notification shown = shadowOf(manager).getNotification(55);
        assertEquals("Complementary Days Added!", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("7 days has been added to your plan.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.WHITE, shown.color);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, shown.defaults);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UserHome.class.getName(), opens.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void giftsAlreadySeenRaiseNoNotification() throws Exception {
        server.update("INSERT INTO gift_days (member_id, days, old_date, new_date, viewed) VALUES (?, 5, DATE '2026-01-31', DATE '2026-02-05', 1)",
                memberId());
        home();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The two-argument idleUntil returns whether the condition came true within its 2000
        // limit; false here means no notification was raised.
        assertFalse(idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 2000));
    }

    @Test
    public void theSliderShowsTheGymsBannersThenTheDefaultSlidesOnceAndOpensABanner() throws Exception {
        // Only the row with p_banner set to yes becomes a banner; the two rows set to no must not
        // appear.
        server.update("INSERT INTO slider (gym_id, name, image, p_banner) VALUES (1, 'Front desk', 'front desk.jpg', 'yes'),"
                + " (1, 'Old', 'old.jpg', 'no'), (1, 'Older', 'older.jpg', 'no')");
        UserHome home = home();
        // At least three slides: the one banner plus the default slides.
        idleUntil(() -> slides(home).getCount() >= 3);
        // The banner address is the gym url from the appSession preferences plus the slider upload
        // path, with the space in the file name encoded as %20.
        String banner = home.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userGymUrl", "") + "/upload/slider/front%20desk.jpg";
        // The banner comes first, then exactly two default slides whose url is null; adding the
        // defaults a second time would make the list longer.
        assertEquals(Arrays.asList(banner, null, null), urls(home));
        // Tapping the banner opens the full-screen viewer, passing the image address and the
        // banner's name as extras.
        slides(home).getSliderView(0).getView().performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(banner, full.getStringExtra("img"));
        assertEquals("Front desk", full.getStringExtra("name"));
    }

    @Test
    public void aGymWithoutBannersShowsTheTwoDefaultSlides() {
        UserHome home = home();
        idleUntil(() -> slides(home).getCount() >= 2);
        // With no banner rows, the slider holds only the two default slides.
        assertEquals(Arrays.asList(null, null), urls(home));
    }

    @Test
    public void aMemberWithoutABatchPicksOneThenSeesIt() throws Exception {
        // The second batch belongs to org 2 and must not be offered to this member.
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Late', 5, '23:58', '23:59'),"
                + " (1, 2, 'East late', 5, '23:58', '23:59')");
        UserHome home = home();
        // A member with no batch gets the picker opened on sign-in, without any tap.
        RecyclerView batches = batchSheet();
        // Available reads free places over the limit; nobody is in the batch yet, so 5 / 5.
        assertEquals(List.of("Late | 23:58 - 23:59 | Available: 5 / 5"), rows(batches));
        batches.getChildAt(0).performClick();
        // A successful pick finishes the home and starts it again, so the test waits for the
        // finish.
        idleUntil(home::isFinishing);
        assertEquals("Batch updated successfully", ShadowToast.getTextOfLatestToast());
        // member.batch ends up holding the chosen batch's id, compared here against the id read
        // from the batch table.
        assertEquals(server.value("SELECT id FROM batch WHERE batch = 'Late'"), server.value("SELECT batch FROM member WHERE username = 'member'"));

        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHome.class.getName(), again.getComponent().getClassName());
        // The restarted home only exists as a recorded intent, so the test starts it itself.
        UserHome next = start(UserHome.class, again);
        idleUntil(() -> shown(next.findViewById(R.id.cv_batch)));
        assertEquals("Late", text(next, R.id.tv_name));
        // The card shows times in 12-hour form, so 23:58 reads 11:58 PM.
        assertEquals("11:58 PM to 11:59 PM", text(next, R.id.tv_time));
        next.findViewById(R.id.tv_change).performClick();
        // With the member now in it, the same batch shows one place taken: 4 / 5.
        assertEquals("Late | 23:58 - 23:59 | Available: 4 / 5", rows(row(batchSheet(), "Late")));
    }

    @Test
    public void changeIsRefusedWhenTheBatchIsFull() throws Exception {
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Mine', 5, '23:58', '23:59'),"
                + " (1, 1, 'Full', 1, '23:58', '23:59')");
        // member.batch stores the batch id as text, hence the CAST to VARCHAR.
        server.update("UPDATE member SET batch = (SELECT CAST(id AS VARCHAR) FROM batch WHERE batch = 'Mine') WHERE username = 'member'");
        // A second member takes the only place in Full, so that batch is at its limit of 1.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, batch) SELECT 1, 1, '2', 'Asha', CAST(id AS VARCHAR) FROM batch WHERE batch = 'Full'");
        UserHome home = home();
        idleUntil(() -> shown(home.findViewById(R.id.cv_batch)));
        assertEquals("Mine", text(home, R.id.tv_name));
        home.findViewById(R.id.tv_change).performClick();
        View full = row(batchSheet(), "Full");
        // No places are left out of 1, which is why the pick below is refused.
        assertEquals("Full | 23:58 - 23:59 | Available: 0 / 1", rows(full));
        full.performClick();
        idleUntil(() -> "This batch is full".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the member still has their original batch.
        assertEquals("Mine", memberBatch());
    }

    @Test
    public void thePickerRefusesABatchThatStartsTooSoonOrHasNoStartTime() throws Exception {
        // Unset has 00:00 as both start and end, which the picker reports as a start time that was
        // never set.
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Soon', 5, '02:30', '03:30'),"
                + " (1, 1, 'Unset', 5, '00:00', '00:00')");
        // batch_change of 2 matches the number of hours named in the refusal toast below.
        server.update("UPDATE gym SET batch_change = 2");
        home();
        RecyclerView batches = batchSheet();
        row(batches, "Soon").performClick();
        assertEquals("You can only request in for this batch before 2 hours of start timing of the batch on the same date.",
                ShadowToast.getTextOfLatestToast());
        row(batches, "Unset").performClick();
        assertEquals("Batch not available right now, Batch start time not updated by the administrator.", ShadowToast.getTextOfLatestToast());
        // Runs any pending work on the main looper, so a late write would show up before the batch
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refused pick stored a batch, so the member's batch is still empty.
        assertEquals("", memberBatch());
    }

    /** A bill of the member's, dated 2026-01-01 and running to 2026-12-31, with one payment of paid on it. */
    private static void bill(String invoiceNo, String type, String plan, String trainer, int amount, int fee, int discount, int tax,
                             String taxIncluded, int paid) throws Exception {
        // Every bill uses the same fixed dates, so the start and end shown on a card never differ
        // between tests.
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, plan_type, plan_name, trainer_name, entry_date, start_date,"
                + " expiry_date, plan_amt, enrollment_fee, discount_amount, tax_amount, tax_include) VALUES (1, 1, ?, ?, ?, ?, ?, DATE '2026-01-01',"
                + " DATE '2026-01-01', DATE '2026-12-31', ?, ?, ?, ?, ?)", memberId(), invoiceNo, type, plan, trainer, amount, fee, discount, tax, taxIncluded);
        server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, invoice_no) VALUES (1, 1, ?, ?, DATE '2026-01-01', ?)",
                memberId(), paid, invoiceNo);
    }

    /** The figures of the first plan row, as shown: name, dates, amount, discount, tax/fee, total, paid, due, trainer. */
    private static String plan(RecyclerView plans) {
        StringBuilder shown = new StringBuilder();
        // The id order sets the order of the joined string; tv_taxType sits between the tax figure
        // and the total.
        for (int id : new int[] {R.id.tv_planName, R.id.tv_startDate, R.id.tv_endDate, R.id.tv_planAmt, R.id.tv_discAmt, R.id.tv_taxAmt,
                R.id.tv_taxType, R.id.tv_finalAmt, R.id.tv_paidAmt, R.id.tv_dueAmt, R.id.tv_trainerName}) {
            String text = text(plans.getChildAt(0), id);
            // Hidden or empty fields are skipped, so a plan without a trainer or a tax label
            // yields a shorter string.
            if (shown(plans.getChildAt(0).findViewById(id)) && !text.isEmpty()) {
                shown.append(shown.length() == 0 ? "" : " ").append(text);
            }
        }
        return shown.toString();
    }

    /** The batch picker that the plan tab opens, once its batches are listed. */
    private static RecyclerView batchSheet() {
        // Waits until the picker is showing and its list has rows, since the batches load after
        // the dialog appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist);
    }

    private static View row(RecyclerView batches, String name) {
        for (int i = 0; i < batches.getChildCount(); i++) {
            // Rows are matched by batch name, not position, so the checks do not depend on list
            // order.
            if (text(batches.getChildAt(i), R.id.tv_batch).equals(name)) {
                return batches.getChildAt(i);
            }
        }
        // Failing with the batch name points straight at which batch was missing.
        throw new AssertionError("no batch " + name);
    }

    private static String memberBatch() throws Exception {
        // NULLIF turns an empty batch into null so the cast does not fail, and COALESCE turns no
        // batch, or an id that matches no batch, into the empty string.
        return server.value("SELECT COALESCE(b.batch, '') FROM member m LEFT JOIN batch b ON b.id = CAST(NULLIF(m.batch, '') AS INT) WHERE m.username = 'member'");
    }

    private static SliderAdapter slides(UserHome home) {
        ViewPagerEx pager = home.findViewById(R.id.top_slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager wraps the slider's adapter in an InfinitePagerAdapter; the real adapter gives
        // the true slide count rather than a looped one.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    /** The image address of each slide; null for a slide of the app's own images. */
    private static List<String> urls(UserHome home) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < slides(home).getCount(); i++) {
            urls.add(slides(home).getSliderView(i).getUrl());
        }
        return urls;
    }
}
