/*
 * Drives the add-member form end to end under Robolectric against the test database reached
 * through `server`, then checks both the screen the form starts and the rows it writes. The
 * @Before method seeds a plan, a tax and an enrollment fee, and the amounts asserted later are
 * derived from those values. Most tests follow the same order: `form` signs in and fills the
 * fields, `submit` clears the recorded activity starts, clicks and waits, and then `nextIntent` or
 * `server` reads the outcome. The OTP, VIP, booking and edit tests follow the same steps by hand
 * wherever a dialog or a different target screen replaces the invoice.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

public class AddMemberTest extends MemberCase {

    @Before
    public void aGymWithAPlanATaxAndAFee() throws Exception {
        // The plan's price of 3000 fills the amount, and its duo of 30 days sets the expiry to
        // today plus 30.
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price, plan_type) VALUES (1, 1, 'Monthly', 30, 3000, 'member')");
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'GST', 18)");
        // This fee is the 500 that `form` waits to see in et_enrollFee before it fills anything.
        server.update("UPDATE org SET enrollment_fee = 500 WHERE id = 1");
    }

    @Test
    public void addsAMemberWithPlanFeeDiscountTaxPaymentAndPhoto() throws Exception {
        // This is a flat discount of 500 with 2000 paid and the tax added on top of the price.
        AddMember add = form("Amount", "500", "2000", false);
        assertEquals("3000 " + TODAY.plusDays(30), text(add, R.id.et_uAmount) + " " + text(add, R.id.tv_uExpiryDate));
        photo(add);
        submit(add);
        assertEquals(MemberInvoice.class.getName(), nextIntent().getComponent().getClassName());
        Map<String, String> neha = server.row("SELECT * FROM member WHERE name = 'Neha Shah'");
        // The member id is 2 because `form` waits for that suggested id. The due is 3540 - 2000 =
        // 1540, and the image takes the member's row id plus .png from the photo picked.
        assertEquals("2 female Monthly " + TODAY.plusDays(30) + " 1540 " + neha.get("id") + ".png", neha.get("mem_id") + " " + neha.get("gender")
                + " " + neha.get("plan_name") + " " + neha.get("expiry_date") + " " + neha.get("due_amount") + " " + neha.get("image"));
        // (3000 + 500 fee - 500 discount) + 18% tax = 3540, of which 2000 is paid
        MemberInvoice bill = start(MemberInvoice.class, new Intent(RuntimeEnvironment.getApplication(), MemberInvoice.class));
        // The member id appears in parentheses, and the phone is the one typed by `fillPlan`.
        assertEquals("Bill To: Neha Shah (2)\n9811111111", text(bill, R.id.tv_billTo));
        assertEquals("Amount: 3000\nEnrollment Fee: 500\nDiscount: 500\nTaxable Amount: 3000\nTax: 540\nTotal: 3540\nPaid: 2000\nDue: 1540",
                text(bill, R.id.tv_amounts));
    }

    @Test
    public void taxIncludedInThePriceIsTakenOutOfTheTotalAndAPercentDiscountIsOnThePlanOnly() throws Exception {
        // The paid 3200 equals the total, so the due comes out at zero.
        submit(form("Percent", "10", "3200", true));
        // 3000 + 500 fee - 300 (10% of the plan) = 3200 with 18% tax inside: 2712 taxable, 488 tax
        MemberInvoice bill = start(MemberInvoice.class, new Intent(RuntimeEnvironment.getApplication(), MemberInvoice.class));
        // 3200 / 1.18 is about 2711.9, shown as 2712, and the tax is the remaining 3200 - 2712 =
        // 488.
        assertEquals("Amount: 3000\nEnrollment Fee: 500\nDiscount: 300\nTaxable Amount: 2712\nTax (included): 488\nTotal: 3200\nPaid: 3200\nDue: 0",
                text(bill, R.id.tv_amounts));
        assertEquals("0", server.value("SELECT due_amount FROM member WHERE name = 'Neha Shah'"));
    }

    @Test
    public void aBookingBillsItsAmountWithoutAPlan() throws Exception {
        // Empty discount limits are used because a booking takes no discount.
        signInToBranchOne("", "");
        // The booking drawer item opens the same AddMember class, only under another title.
        AddMember add = start(AddMember.class, tapDrawer(main, R.id.addBooking));
        assertEquals("Add Booking", add.getSupportActionBar().getTitle().toString());
        quiet(); // the form's own loads (member id, fees) are in before the user types
        type(add, R.id.et_uName, "Kabir Sen");
        add.findViewById(R.id.rb_male).performClick();
        type(add, R.id.et_uCellPhone, "9833333333");
        type(add, R.id.et_uAmount, "1000");
        type(add, R.id.et_uPaidAmount, "400");
        pick(add.findViewById(R.id.sp_upaymentType), "Cash");
        submit(add);
        assertEquals(MemberInvoice.class.getName(), nextIntent().getComponent().getClassName());
        // The due is 1000 - 400 = 600, and the CAST keeps it printing as a whole number.
        assertEquals("Booking 600", server.value("SELECT plan_name || ' ' || CAST(due_amount AS INT) FROM member WHERE name = 'Kabir Sen'"));
    }

    @Test
    public void withTheGymsOtpOnAnAddTheStoredCodeOrTheResentOneOpensTheInvoice() throws Exception {
        // Setting member_otp to '1' on gym 1 adds the OTP step before the invoice.
        server.update("UPDATE gym SET member_otp = '1' WHERE id = 1");
        // a member of the other branch: Neha's database id (3) is not her member id (2)
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 2, '1', 'Arun Rao')");
        // There is no discount, and the full 3000 is paid.
        AddMember add = form("Amount", "0", "3000", false);
        // The button is clicked directly instead of through `submit`, because the OTP dialog comes
        // up before any activity starts.
        add.findViewById(R.id.btn_submit).performClick();
        // The date picker was the latest dialog before this, so the wait also requires the OTP
        // field to be present.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // The first code can already be read from the member row, so the row is written before
        // verification.
        String sent = server.value("SELECT otp FROM member WHERE name = 'Neha Shah'");
        otp.findViewById(R.id.btn_resendSms).performClick();
        // Resending shows a dialog of its own, and once it closes the new code is stored.
        Dialog resending = ShadowDialog.getLatestDialog();
        idleUntil(() -> !resending.isShowing());
        String resent = server.value("SELECT otp FROM member WHERE name = 'Neha Shah'");
        assertEquals(6, resent.length());
        assertNotEquals(sent, resent);
        type(otp, R.id.et_otp, resent);
        // Clearing here makes `started` react only to the invoice that verification opens.
        forget();
        otp.findViewById(R.id.btn_vrfySms).performClick();
        idleUntil(MemberCase::started);
        assertEquals(MemberInvoice.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("1", server.value("SELECT verify FROM member WHERE name = 'Neha Shah'"));
    }

    /** Add Member from the drawer, filled for Neha: plan Monthly from today, the GST ticked, the discount and the cash paid. */
    private AddMember form(String discountType, String discount, String paid, boolean taxIncluded) throws Exception {
        // The staff login gets discount limits of 20 percent and 1000.
        signInToBranchOne("20", "1000");
        AddMember add = start(AddMember.class, tapDrawer(main, R.id.nav_memberadd));
        // Waiting for both loads, the suggested id and the fee, keeps them from landing after the
        // fields are filled.
        idleUntil(() -> "2".equals(text(add, R.id.et_uID)) && "500".equals(text(add, R.id.et_enrollFee)));
        fillPlan(add, "Neha Shah");
        RecyclerView taxes = add.findViewById(R.id.rv_mtax);
        // The tax list loads asynchronously, and its one row is the seeded GST.
        idleUntil(() -> taxes.getChildCount() == 1);
        ((CheckBox) taxes.getChildAt(0).findViewById(R.id.chk_tax)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.chk_taxIncusive)).setChecked(taxIncluded);
        pick(add.findViewById(R.id.sp_udiscType), discountType);
        type(add, R.id.et_discountgiven, discount);
        type(add, R.id.et_uPaidAmount, paid);
        pick(add.findViewById(R.id.sp_upaymentType), "Cash");
        return add;
    }

    private static void submit(AddMember add) {
        // Without this clear, the AddMember start still on record would make `started` true at
        // once.
        forget();
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(MemberCase::started);
    }

    @Test
    public void aTakenMemberIdIsRefusedAndAVipIsAddedWithoutABill() throws Exception {
        signInToBranchOne("", "");
        AddMember add = start(AddMember.class, tapDrawer(main, R.id.nav_memberadd));
        // The suggested id must be in before it is overwritten, or the load would replace the
        // typed value.
        idleUntil(() -> "2".equals(text(add, R.id.et_uID)));
        type(add, R.id.et_uID, "1");
        // Advancing the main looper's clock one second lets the delayed id check run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText memberId = add.findViewById(R.id.et_uID);
        idleUntil(() -> "Member ID already exists".equals(String.valueOf(memberId.getError())));
        ((CheckBox) add.findViewById(R.id.chk_vip)).setChecked(true);
        type(add, R.id.et_uName, "Vikram Mehta");
        add.findViewById(R.id.rb_male).performClick();
        type(add, R.id.et_uCellPhone, "9822222222");
        add.findViewById(R.id.btn_submit).performClick();
        idle();
        // A taken id blocks the save, so no row exists for this name.
        assertEquals("0", server.value("SELECT COUNT(*) FROM member WHERE name = 'Vikram Mehta'"));

        // With a free id, the wait for "available" shows the check has passed before the second
        // submit.
        memberId.setText("5");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "available".equals(text(add, R.id.tv_checking)));
        submit(add);
        assertEquals(MemberManagment.class.getName(), nextIntent().getComponent().getClassName());
        // A VIP goes back to the member list, and the count shows no invoice row exists anywhere.
        assertEquals("5 vip 0", server.value("SELECT mem_id || ' ' || mem_type || ' ' || (SELECT COUNT(*) FROM invoice) FROM member WHERE name = 'Vikram Mehta'"));
    }

    /** Fills the name, gender, mobile, the plan Monthly and today's start. */
    private static void fillPlan(AddMember add, String name) {
        type(add, R.id.et_uName, name);
        add.findViewById(R.id.rb_female).performClick();
        type(add, R.id.et_uCellPhone, "9811111111");
        pick(add.findViewById(R.id.sp_uPlan), "Monthly (30 Days)");
        add.findViewById(R.id.tv_ustartdate).performClick();
        idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theRowsEditSavesTheMemberAndItsInvoiceMenuCorrectsThePayment() throws Exception {
        signInToBranchOne("", "");
        // The plan is 3000 with 1000 paid, so the due is 2000.
        String asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        MemberManagment members = openMembers();
        // Clearing first makes `next` return the edit screen rather than the list.
        forget();
        row(members, 0).findViewById(R.id.ll_editmember).performClick();
        AddMember edit = next(AddMember.class);
        assertEquals("Asha Rao", text(edit, R.id.et_uName));
        // the ledger of the member's bill fills the dates
        idleUntil(() -> text(edit, R.id.tv_uExpiryDate).equals(TODAY.plusDays(20).toString()));
        type(edit, R.id.et_uName, "Asha R. Rao");
        type(edit, R.id.et_uID, "77");
        edit.findViewById(R.id.rb_female).performClick();
        submit(edit);
        assertEquals("Member updated successfully", toast());
        assertEquals("77 Asha R. Rao female", server.value("SELECT mem_id || ' ' || name || ' ' || gender FROM member WHERE id = ?", asha));

        forget();
        // The invoice menu opens AddPayment. The 1200 paid there leaves a due of 3000 - 1200 =
        // 1800, so it takes the place of the 1000 that was paid first.
        shadowOf(edit).clickMenuItem(R.id.menu_editInv);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        payCash("1200");
        assertEquals("1800", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }

    /** Picks a photo from the gallery as the user does. */
    private static void photo(Activity add) {
        add.findViewById(R.id.add_image).performClick();
        // The image click records a start-for-result, and that intent is what the result must
        // answer.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is enough for the form to decode and save an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        // The bytes are registered at the content URI so the app's content resolver can open what
        // was picked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
