/*
 * Drives the row buttons of the staff member list: freeze and unfreeze, gift days, adding and
 * deleting payments, printing the invoice, and reaching the member by SMS, WhatsApp, ID card and
 * photo. Before each test, openTheLiveList signs in, creates one member on a 30-day plan of 3000
 * with 1000 paid, opens the list and narrows it to that row. Each test clicks a row button and
 * drives the dialog or screen it opens. It then reads the member back from the server to check
 * expiry, dues or logs.
 */
package com.talvaza.ggmsmultigym.member.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberCase;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberReceipt;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The row actions of Manage Member's list. */
public class MemberListAdapterTest extends MemberCase {

    /**
     * The open member-list screen, reassigned when a test opens the list again under another
     * sign-in.
     */
    MemberManagment screen;
    /**
     * The id of the member created in setup, as returned by member(), used in the server queries.
     */
    String asha;

    @Before
    public void openTheLiveList() throws Exception {
        signInPaid();
        // The plan runs from ten days ago to twenty days ahead, for an amount of 3000 with 1000
        // paid, so 2000 is due.
        asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        screen = openMembers();
        list = screen.findViewById(R.id.rv_manageMember);
        // Tile 1 leaves only this member in the list; tile 0, used later, shows two.
        tile(screen, 1);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFreezeStopsTheExpiryAndTheUnfreezeMovesItByTheFrozenDays() throws Exception {
        list.getChildAt(0).findViewById(R.id.ll_freeze).performClick();
        Dialog freeze = ShadowDialog.getLatestDialog();
        ((TextView) freeze.findViewById(R.id.tv_freezeDate)).setText(TODAY.plusDays(5).toString());
        freeze.findViewById(R.id.btn_Freeze).performClick();
        AlertDialog done = answer();
        // Freezing on day +5 of a plan that ends on day +20 leaves 20 - 5 = 15 days.
        assertEquals("Days Left- 15", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "Froze".equals(text(list.getChildAt(0), R.id.end_date)));
        // While the member is frozen, the stored expiry holds this fixed value and the row shows
        // Froze instead of an end date.
        assertEquals("3000-01-01", expiry());
        // The transfer action is hidden for a frozen member.
        assertFalse(shown(list.getChildAt(0).findViewById(R.id.ll_transferMember)));

        list.getChildAt(0).findViewById(R.id.ll_unfreeze).performClick();
        Dialog unfreeze = ShadowDialog.getLatestDialog();
        ((TextView) unfreeze.findViewById(R.id.tv_freezeDate)).setText(TODAY.plusDays(10).toString());
        unfreeze.findViewById(R.id.btn_Freeze).performClick();
        // Unfreezing on day +10 after freezing on day +5 counts 5 frozen days, so the expiry moves
        // from day +20 to day +25.
        assertEquals("New Expiry Date- " + TODAY.plusDays(25), shadowOf(answer()).getTitle().toString());
        assertEquals(TODAY.plusDays(25).toString(), expiry());
    }

    @Test
    public void giftDaysMoveTheExpiryAndAreLogged() throws Exception {
        list.getChildAt(0).findViewById(R.id.ll_giftdays).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        type(gift, R.id.et_days, "7");
        gift.findViewById(R.id.btn_addDays).performClick();
        idleUntil(() -> !gift.isShowing());
        assertEquals("7 days added successfully", toast());
        // Seven gift days move the expiry from day +20 to day +27.
        assertEquals(TODAY.plusDays(27).toString(), expiry());
        // The log keeps the days given and the expiry before and after.
        assertEquals("7 " + TODAY.plusDays(20) + " " + TODAY.plusDays(27),
                server.value("SELECT days || ' ' || old_date || ' ' || new_date FROM gift_days WHERE member_id = ?", asha));
    }

    @Test
    public void addMoneyTakesAPaymentOnTheInvoiceAndItsReceiptPrintsAndDeletes() throws Exception {
        list.getChildAt(0).findViewById(R.id.ll_addmoney).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView invoices = sheet.findViewById(R.id.rv_printMember);
        idleUntil(() -> invoices.getAdapter() != null);
        View invoice = invoices.getChildAt(0);
        assertEquals("INV1 (Monthly)", text(invoice, R.id.tv_title));
        forget();
        invoice.findViewById(R.id.btn_addPay).performClick();
        AddPayment payment = next(AddPayment.class);
        // 2500 is more than the 2000 due, so the screen refuses it with a toast and stays open.
        type(payment, R.id.et_uPaidAmount, "2500");
        pick(payment.findViewById(R.id.sp_upaymentType), "Cash");
        payment.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "Paid Amount is more than Due Amount".equals(toast()));
        type(payment, R.id.et_uPaidAmount, "500");
        payment.findViewById(R.id.btn_submit).performClick();
        idleUntil(payment::isFinishing);
        // 2000 - 500 leaves 1500 due.
        assertEquals("1500", server.value("SELECT due_amount FROM member WHERE id = ?", asha));

        invoice.findViewById(R.id.btn_history).performClick();
        RecyclerView payments = invoice.findViewById(R.id.rv_payments);
        // Two payments are listed: the 1000 from setup and the new 500.
        idleUntil(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 2);
        forget();
        // Row 1 is the new payment, so its receipt shows 500 paid in cash.
        payments.getChildAt(1).findViewById(R.id.iv_print).performClick();
        MemberReceipt receipt = next(MemberReceipt.class);
        assertEquals("Amount Received: 500\nPayment Mode: Cash", text(receipt, R.id.tv_amounts));
        // The gym name on the receipt fills in after the screen opens, hence the wait.
        idleUntil(() -> "Olympia Main".equals(text(receipt, R.id.tv_orgName)));

        payments.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> toast().equals("Payment Deleted Successfully"));
        // Deleting the 500 payment puts the due back to 2000.
        assertEquals("2000", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }

    @Test
    public void printOpensTheInvoiceWithItsSums() throws Exception {
        // A second staff account with the rights in this string signs in, so the print action is
        // checked under that user rather than under the paid sign-in.
        addStaff("clerk", ",membership,Print_member,", ",1,");
        main = start(MainActivity.class, signIn("clerk", "pass123", false));
        screen = openMembers();
        list = screen.findViewById(R.id.rv_manageMember);
        list.getChildAt(0).findViewById(R.id.ll_print).performClick();
        RecyclerView invoices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_printMember);
        idleUntil(() -> invoices.getAdapter() != null);
        forget();
        invoices.getChildAt(0).findViewById(R.id.btn_print).performClick();
        idleUntil(MemberCase::started);
        MemberInvoice bill = next(MemberInvoice.class);
        assertEquals("Invoice No: INV1\nDate: " + TODAY, text(bill, R.id.tv_invoiceInfo));
        // With no fee or discount the taxable amount is the full 3000; with no tax the total stays
        // 3000, and the 1000 paid leaves 2000 due.
        assertEquals("Amount: 3000\nEnrollment Fee: 0\nDiscount: 0\nTaxable Amount: 3000\nTax: 0\nTotal: 3000\nPaid: 1000\nDue: 2000",
                text(bill, R.id.tv_amounts));
    }

    @Test
    public void smsWhatsAppIdCardAndPhotoReachTheMember() throws Exception {
        // The gym gets SMS credit and a template of type Greeting for the dropdown below.
        server.update("UPDATE gym SET sms_credit = 10 WHERE id = 1");
        server.update("INSERT INTO sms_template (gym_id, channel, type, content) VALUES (1, 'sms', 'Greeting', 'Hello from the gym')");
        server.update("UPDATE member SET image = 'asha.png' WHERE id = ?", asha);
        String phone = server.value("SELECT phone FROM member WHERE id = ?", asha);
        tile(screen, 0);
        // Tile 0 lists both members, and the test member is in the first row.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        View row = list.getChildAt(0);

        row.findViewById(R.id.ll_sendsms).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        pick(sms.findViewById(R.id.sp_smstype), "Greeting");
        // The message is the template prefixed with a greeting to the member by name.
        assertTrue(((EditText) sms.findViewById(R.id.et_message)).getText().toString().startsWith("Dear Asha Rao, Hello from the gym"));
        sms.findViewById(R.id.btn_sendSms).performClick();
        idleUntil(() -> "Message sent successfully".equals(toast()));
        // The send is logged against the member's phone number.
        assertEquals(phone, server.value("SELECT mobile_no FROM sms_log"));

        forget();
        row.findViewById(R.id.ll_whatsapp).performClick();
        // The WhatsApp link carries the member's phone and a URL-encoded greeting with their name.
        assertEquals("https://api.whatsapp.com/send?phone=" + phone + "&text=Hello%20Asha%20Rao%2C", nextIntent().getData().toString());

        row.findViewById(R.id.ll_issue_card).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        idleUntil(() -> "Olympia Main".equals(text(card.findViewById(R.id.rl_main), R.id.tv_gymname)));
        // The card shows the member's name with their id in brackets.
        assertEquals("Asha Rao(ID-2)", text(card.findViewById(R.id.rl_main), R.id.tv_mem_name));
        forget();
        card.findViewById(R.id.button_ok).performClick();
        Intent share = nextIntent();
        // the card is saved as a JPEG and shared as one
        assertEquals("image/jpeg", share.getType());
        // The shared file is named after the member, with the space encoded as %20, followed by
        // _ID_Card.jpg.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Asha%20Rao_ID_Card.jpg"));

        forget();
        row.findViewById(R.id.user_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dia_member).performClick();
        Intent full = nextIntent();
        FullScreenActivity photo = start(FullScreenActivity.class, full);
        // The photo address is the server's upload folder plus the member's image name; the
        // viewer's title is the member's name.
        assertEquals(server.url() + "upload/asha.png", full.getStringExtra("img"));
        assertEquals("Asha Rao", photo.getSupportActionBar().getTitle().toString());
    }

    private String expiry() throws Exception {
        return server.value("SELECT expiry_date FROM member WHERE id = ?", asha);
    }

    private static AlertDialog answer() {
        // The latest alert is noted first, so the wait ends only when a new alert is showing and
        // not on a dialog that was already there.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
