/*
 * Robolectric test that opens a member's profile from the list row and checks each section. The
 * plan and invoice lists follow a main/PT radio choice. The gift-day and attendance logs open in
 * dialogs. Data is seeded straight into the database before the member list opens.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ViewMemberProfileTest extends MemberCase {

    @Test
    public void theRowsProfileShowsItsPlansInvoicesGiftDaysAndVisits() throws Exception {
        signInPaid();
        String asha = member("Asha Rao", TODAY.minusDays(10), TODAY.plusDays(20), 3000, 1000);
        // A second, PT bill gives the member an INV2 invoice, which only the PT view shows.
        bill(asha, "PT", "PT 12 sessions", TODAY, TODAY.plusDays(30), 5000, 5000);
        // A 5-day gift entry logged by staff 100001, which the log dialog must show under that
        // staff member's name.
        server.update("INSERT INTO gift_days (member_id, days, old_date, new_date, log_by) VALUES (?, 5, ?, ?, 100001)",
                asha, TODAY.plusDays(15), TODAY.plusDays(20));
        server.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time) VALUES (1, 1, ?, ?, '07:30:00')", asha, TODAY);
        MemberManagment members = openMembers();
        forget();
        row(members, 0).findViewById(R.id.ll_viewprofile).performClick();
        ViewMemberProfile profile = next(ViewMemberProfile.class);
        assertEquals("Asha Rao", text(profile, R.id.tw_uName));
        RecyclerView plans = profile.findViewById(R.id.rv_myplan);
        RecyclerView invoices = profile.findViewById(R.id.rv_invoice);
        // The invoice list loads asynchronously; the plan rows are read only after it has one
        // item.
        idleUntil(() -> invoices.getAdapter() != null && invoices.getAdapter().getItemCount() == 1);
        View plan = plans.getChildAt(0);
        // The plan row shows amount, paid and due: 3000 - 1000 = 2000 due.
        assertEquals("Monthly (INV1) 3000 1000 2000", text(plan, R.id.tv_planName) + " " + text(plan, R.id.tv_planAmt) + " "
                + text(plan, R.id.tv_paidAmt) + " " + text(plan, R.id.tv_dueAmt));
        assertEquals("INV1", text(invoices.getChildAt(0), R.id.tv_invoiceNo));

        ((RadioButton) profile.findViewById(R.id.rb_pt)).setChecked(true);
        // Checking the PT radio reloads both lists, so the test waits until each one shows only
        // the PT plan and INV2.
        idleUntil(() -> plans.getChildCount() == 1 && text(plans.getChildAt(0), R.id.tv_planName).equals("PT 12 sessions (INV2)"));
        idleUntil(() -> invoices.getChildCount() == 1 && text(invoices.getChildAt(0), R.id.tv_invoiceNo).equals("INV2"));

        profile.findViewById(R.id.rlGiftLogs).performClick();
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.rvGiftLog);
        // The dialog's list fills later, so the test waits for its adapter before reading the
        // first row.
        idleUntil(() -> gifts.getAdapter() != null);
        assertEquals("5 Gym Admin", text(gifts.getChildAt(0), R.id.tvDays) + " " + text(gifts.getChildAt(0), R.id.tv_user));

        profile.findViewById(R.id.rlAttendanceLogs).performClick();
        RecyclerView visits = ShadowDialog.getLatestDialog().findViewById(R.id.rv_attendance);
        idleUntil(() -> visits.getAdapter() != null && visits.getChildCount() == 1);
        // The visit inserted at 07:30 today must appear with the status Present.
        assertEquals(TODAY + " 07:30:00 Present", text(visits.getChildAt(0), R.id.tv_logDate) + " " + text(visits.getChildAt(0), R.id.tv_logTime)
                + " " + text(visits.getChildAt(0), R.id.tv_status));
    }
}
