/*
 * Robolectric tests for the TransferMember screen, opened from the first live member row through
 * either its transfer entry or its switch-gym entry. The setup signs in, sets branch 1's transfer
 * fee to 500 and seeds a member whose plan started 10 days ago, ends 20 days ahead, and has 3000
 * billed and 1000 paid. Each test waits with idleUntil for the screen's background loads before it
 * reads or types. It then submits the form and checks the toast and the stored member rows.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;


import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Transfer and switch, started from the live list's row. */
public class TransferMemberTest extends MemberCase {

    /**
     * Id returned by member() for the seeded member, used to query that member's row after a
     * transfer or switch.
     */
    String asha;

    @Before
    public void aLiveMemberWithADue() throws Exception {
        signInPaid();
        // The form prefills this fee into et_uAmount, so the tests wait for "500" there as the
        // sign that loading has finished.
        server.update("UPDATE org SET transfer_fee = 500 WHERE id = 1");
        asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
    }

    @Test
    public void aTransferMovesTheRestOfThePlanToTheChosenMemberWithItsFee() throws Exception {
        TransferMember transfer = open(1, R.id.ll_transferMember, TransferMember.class);
        idleUntil(() -> "500".equals(text(transfer, R.id.et_uAmount)));
        // The days field shows the plan's remaining days: the expiry is 20 days after today, so it
        // reads 20.
        assertEquals("Asha Rao 20", text(transfer, R.id.et_uName) + " " + text(transfer, R.id.et_tDays));
        transfer.findViewById(R.id.tv_selectName).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        // The picker dialog's content holds one form: child 0 is the search box and child 2 the
        // result list.
        ViewGroup form = (ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Ravi");
        ListView found = (ListView) form.getChildAt(2);
        // Searching "Ravi" must narrow the results to exactly one row before the click, or index 0
        // could be another member.
        idleUntil(() -> found.getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ((Spinner) transfer.findViewById(R.id.sp_upaymentType)).setSelection(1);
        type(transfer, R.id.et_uPaidAmount, "400");
        // Due is fee minus paid: 500 - 400 = 100.
        assertEquals("100", text(transfer, R.id.et_dueAmt));
        transfer.findViewById(R.id.btn_submit).performClick();
        idleUntil(MemberCase::started);
        assertEquals("Membership transferred successfully", toast());
        // Member row 1 takes over the plan name and keeps the original expiry, 20 days ahead.
        assertEquals("Monthly " + TODAY.plusDays(20), server.value("SELECT plan_name || ' ' || expiry_date FROM member WHERE id = 1"));
        assertEquals("100", server.value("SELECT due_amount FROM member WHERE id = 1"));
        // The source member's plan is cut to end yesterday, so it no longer runs.
        assertEquals(TODAY.minusDays(1).toString(), server.value("SELECT expiry_date FROM member WHERE id = ?", asha));
    }

    @Test
    public void aLonePointTypedAsThePaidAmountCountsAsNothingPaidYet() throws Exception {
        TransferMember transfer = open(1, R.id.ll_transferMember, TransferMember.class);
        idleUntil(() -> "500".equals(text(transfer, R.id.et_uAmount)));
        // A lone "." must parse as zero paid rather than fail, leaving the due at the full 500.
        type(transfer, R.id.et_uPaidAmount, ".");
        assertEquals("500", text(transfer, R.id.et_dueAmt));
    }

    @Test
    public void aSwitchMovesTheMemberToTheChosenGymAndBillsIt() throws Exception {
        TransferMember change = open(1, R.id.ll_switchGym, TransferMember.class);
        Spinner gyms = change.findViewById(R.id.sp_gym);
        // The gym spinner fills asynchronously; selecting before all three entries arrive would
        // pick the wrong one.
        idleUntil(() -> gyms.getAdapter() != null && gyms.getAdapter().getCount() == 3);
        gyms.setSelection(2);
        type(change, R.id.et_uAmount, "300");
        ((Spinner) change.findViewById(R.id.sp_upaymentType)).setSelection(1);
        type(change, R.id.et_uPaidAmount, "100");
        change.findViewById(R.id.btn_submit).performClick();
        idleUntil(MemberCase::started);
        assertEquals("2", server.value("SELECT org_id FROM member WHERE id = ?", asha));
        // The switch bill adds to the existing due: (3000 - 1000) + 300 billed - 100 paid = 2200.
        assertEquals("2200", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }
}
