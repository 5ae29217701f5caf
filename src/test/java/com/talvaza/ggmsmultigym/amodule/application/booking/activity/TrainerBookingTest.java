/*
 * Checks that the trainer booking list shows only the signed-in trainer's bookings, latest start
 * first, with amounts as whole numbers.
 */
package com.talvaza.ggmsmultigym.amodule.application.booking.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;

public class TrainerBookingTest extends ShopScreens {

    @Test
    public void listsTheSignedInTrainersBookingsNewestFirst() throws Exception {
        // clerk() runs first so that a staff row with username clerk exists for the trainer
        // lookups below.
        clerk();
        String add = "INSERT INTO pt_booking (gym_id, trainer_id, member_id, plan_name, start_date, expiry_date, invoice_no, plan_amount, com_amt)"
                + " VALUES (1, (SELECT id FROM staff WHERE username = ?), 1, ?, ?, ?, ?, ?, ?)";
        server.update(add, "clerk", "PT Monthly", "2026-01-01", "2026-01-31", "INV-7", 3000.5, null);
        server.update(add, "clerk", "PT Quarterly", "2026-03-01", "2026-05-31", "INV-9", 8000, 800);
        // The admin's booking must not appear in the clerk's list.
        server.update(add, "admin", "PT Yearly", "2026-02-01", "2027-01-31", "INV-8", 20000, 2000);
        TrainerBooking screen = start(TrainerBooking.class, tapDrawer(dashboard(), R.id.nav_bookDetails));
        RecyclerView rows = rowsOf(screen, R.id.rv_list, 2);
        // Amounts show without decimals: 3000.5 appears as 3000 and a null commission as 0.
        assertEquals("PT Quarterly | 2026-03-01 to 2026-05-31 | Ravi Kumar (1) | Invoice: INV-9 | Plan Amount: 8000 | Commission: 800",
                row(rows, 0));
        assertEquals("PT Monthly | 2026-01-01 to 2026-01-31 | Ravi Kumar (1) | Invoice: INV-7 | Plan Amount: 3000 | Commission: 0",
                row(rows, 1));
    }

    /**
     * Joins the six text fields of one row with " | " so a row can be compared as one string.
     */
    private static String row(RecyclerView rows, int row) {
        return text(rows, row, R.id.tv_bPlan) + " | " + text(rows, row, R.id.tv_bDates) + " | " + text(rows, row, R.id.tv_bMember) + " | "
                + text(rows, row, R.id.tv_bInvoice) + " | " + text(rows, row, R.id.tv_bAmount) + " | " + text(rows, row, R.id.tv_bCommission);
    }
}
