/*
 * Covers renewing, upgrading and adding on through the actions on member rows, signed in as admin
 * of a paid gym. @Before adds a 90-day Quarterly plan at 4500 and a 30-day PT 12 add-on at 6000.
 * Each test seeds Asha through `member`, and `open` taps a tile that must hold only her and then
 * her action button. `fill` picks the plan and payment, and the member's plan, expiry and due are
 * checked after the screen finishes.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Renew, upgrade and add-on, started from the rows of the member lists. */
public class RenewPlanTest extends MemberCase {

    /**
     * Asha's member row id, as returned by `member`.
     */
    String asha;

    @Before
    public void plansOfTheGym() throws Exception {
        signInPaid();
        server.update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price, plan_type) VALUES"
                + " (1, 1, 'Quarterly', 90, 4500, 'member'), (1, 1, 'PT 12', 30, 6000, 'addon')");
    }

    @Test
    public void aRenewalStartsTodayForAnExpiredMemberAndMovesItsExpiry() throws Exception {
        asha = member("Asha Rao", TODAY.minusDays(40), TODAY.minusDays(10), 3000, 1000);
        // Tile 2 holds expired members, and Asha's plan ended 10 days ago.
        RenewPlan renew = open(2, R.id.ll_renewmember, RenewPlan.class);
        assertEquals(TODAY.toString(), text(renew, R.id.tv_ustartdate));
        fill(renew, "Quarterly", "1500");
        // The expiry is today plus the 90 days of Quarterly.
        assertEquals("4500 " + TODAY.plusDays(90), text(renew, R.id.et_uAmount) + " " + text(renew, R.id.tv_uExpiryDate));
        renew.findViewById(R.id.btn_submit).performClick();
        idleUntil(renew::isFinishing);
        assertEquals("Quarterly " + TODAY.plusDays(90), server.value("SELECT plan_name || ' ' || expiry_date FROM member WHERE id = ?", asha));
        // 2000 still due on the old bill and 3000 on the new one
        assertEquals("5000", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }

    @Test
    public void anUpgradeRebillsTheCurrentPlanFromItsStart() throws Exception {
        asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        // Tile 1 holds her while the plan is current, with 20 days left.
        UpgradePlan upgrade = open(1, R.id.ll_upgrade, UpgradePlan.class);
        // Nothing is paid, so `fill` leaves the payment type at position 0.
        fill(upgrade, "Quarterly", "");
        upgrade.findViewById(R.id.btn_submit).performClick();
        idleUntil(upgrade::isFinishing);
        // The expiry runs from the old start: -10 + 90 = today plus 80.
        assertEquals("Quarterly " + TODAY.plusDays(80), server.value("SELECT plan_name || ' ' || expiry_date FROM member WHERE id = ?", asha));
        // The count of one shows the invoice is rewritten, not added. 4500 - 1000 paid = 3500.
        assertEquals("1 3500", server.value("SELECT COUNT(*) || ' ' || CAST(MAX(plan_amt) - 1000 AS INT) FROM invoice WHERE member_id = ?", asha));
        assertEquals("3500", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }

    @Test
    public void anAddOnIsListedUnderPtAndItsDeleteDropsItsDue() throws Exception {
        // Asha is fully paid, so only the add-on's due is left.
        asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 3000);
        AddOn addOn = open(1, R.id.ll_addon, AddOn.class);
        // The due becomes 6000 - 2000 = 4000.
        fill(addOn, "PT 12", "2000");
        addOn.findViewById(R.id.btn_submit).performClick();
        idleUntil(addOn::isFinishing);
        assertEquals("4000", server.value("SELECT due_amount FROM member WHERE id = ?", asha));

        members = openMembers();
        list = members.findViewById(R.id.rv_manageMember);
        View pt = ((RecyclerView) members.findViewById(R.id.rv_mHeader)).getChildAt(8);
        // Tile 8 lists and counts the add-on rows.
        assertEquals("PT Subscriptions 1", text(pt, R.id.rb_headname) + " " + text(pt, R.id.tv_ct));
        tile(members, 8);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && "PT 12".equals(text(list.getChildAt(0), R.id.tv_planName)));
        assertEquals("6000 2000 4000", text(list.getChildAt(0), R.id.tv_finalAmt) + " " + text(list.getChildAt(0), R.id.tv_paidAmt)
                + " " + text(list.getChildAt(0), R.id.tv_dueAmt));
        // The clear lets `payCash` find the AddPayment started by the row.
        forget();
        list.getChildAt(0).findViewById(R.id.ll_addPay).performClick();
        // The due drops to 4000 - 1500 = 2500.
        payCash("1500");
        assertEquals("2500", server.value("SELECT due_amount FROM member WHERE id = ?", asha));

        list.getChildAt(0).findViewById(R.id.ll_deletemember).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> toast().equals("Addon deleted Successfully"));
        // The gym bill was fully paid, so deleting the add-on leaves no due.
        assertEquals("0", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
    }

    /** Picks the plan by name and fills what is paid now (by cash). */
    private static void fill(Activity form, String plan, String paid) {
        pick(form.findViewById(R.id.sp_uPlan), plan);
        // An empty paid amount selects payment type position 0, and any other amount selects
        // position 1.
        type(form, R.id.et_uPaidAmount, paid);
        ((Spinner) form.findViewById(R.id.sp_upaymentType)).setSelection(paid.isEmpty() ? 0 : 1);
    }
}
