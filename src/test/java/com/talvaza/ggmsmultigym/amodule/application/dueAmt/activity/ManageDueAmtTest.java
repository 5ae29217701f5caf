/*
 * Opens the due amount report from the dashboard's Due Amount tile and checks its total and rows
 * for gym and personal-training dues, the tax per row and the period filters. The @Before method
 * seeds four owing members and one payment, taps the tile and keeps the report it starts in
 * screen; shows() waits for the given number of rows and prints the total with each row.
 */
package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;

public class ManageDueAmtTest extends ShopScreens {

    ManageDueAmt screen;

    /**
     * Members of Olympia Main owing 1500 (500 paid), 700 (plan started 14 months ago) and 2000 (personal training); one of
     * Olympia East owing 400. The report opens from the dashboard's Due Amount tile, which shows the sum of Olympia Main.
     */
    @Before
    public void openFromTheTile() throws Exception {
        // Every member shares gym 1 and the prefix; the first parameter picks the branch.
        String add = "INSERT INTO member (gym_id, org_id, mem_id, prefix, name, mem_type, start_date, expiry_date, due_amount)"
                + " VALUES (1, ?, ?, 'OLY', ?, ?, ?, ?, ?)";
        LocalDate today = LocalDate.now();
        server.update(add, 1, "2", "Meena Shah", "gym", today, today.plusMonths(3), 1500);
        server.update(add, 1, "3", "Arjun Das", "gym", today.minusMonths(14), today.minusMonths(2), 700);
        server.update(add, 1, "4", "Kiran Joshi", "pt", today, today.plusMonths(1), 2000);
        server.update(add, 2, "5", "East Member", "gym", today, today.plusMonths(1), 400);
        // The payment is tied to the first member through its mem_id.
        server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on) VALUES (1, 1, (SELECT id FROM member WHERE mem_id = '2'), 500, ?)", today);
        RecyclerView tiles = dashboard().findViewById(R.id.rv_dash);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() > 10);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (text(tiles, i, R.id.tv_dashTitle).equals("Due Amount")) {
                // The tile sums branch 1 only: 1500 + 700 + 2000 = 4200, leaving out the 400 of
                // branch 2.
                assertEquals("4200", text(tiles, i, R.id.tv_dashValue));
                // Earlier started screens are cleared so next() answers the report this tap
                // starts.
                forgetStartedScreens();
                tiles.getChildAt(i).performClick();
            }
        }
        screen = next(ManageDueAmt.class);
    }

    /** The total, then each row's name, amount, paid and due. */
    private String shows(int count) {
        // Waits until the list holds the given number of rows before reading them.
        RecyclerView list = rowsOf(screen, R.id.rv_dueAmtRv, count);
        StringBuilder shown = new StringBuilder(text(screen.findViewById(R.id.tv_due2)));
        for (int row = 0; row < count; row++) {
            shown.append(" | ").append(line(list, row, R.id.tv_dueName, R.id.tv_dueAmount, R.id.tv_duePaid, R.id.tv_dueValue));
        }
        return shown.toString();
    }

    @Test
    public void listsTheGymDuesAndThePersonalTrainingDuesWithTheirTotal() throws Exception {
        // Gym dues: 700 + 1500 = 2200; the first member's amount of 2000 is the 1500 due plus the
        // 500 paid, and the personal-training member is not listed here.
        assertEquals("2200 | Arjun Das (OLY) Amount: 700 (Tax 0) Paid: 0 Due: 700 | Meena Shah (OLY) Amount: 2000 (Tax 0) Paid: 500 Due: 1500",
                shows(2));
        ((RadioButton) screen.findViewById(R.id.rb_pt)).setChecked(true);
        // Checking the personal-training button reloads the report, and the total changes to that
        // member's 2000.
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("2000"));
        assertEquals("2000 | Kiran Joshi (OLY) Amount: 2000 (Tax 0) Paid: 0 Due: 2000", shows(1));
    }

    @Test
    public void eachRowsTaxIsTheTaxOfTheMembersBills() throws Exception {
        // Two bills of the first member carry tax 180 and 49, and the row shows their sum, 180 +
        // 49 = 229.
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, plan_amt, tax_amount) VALUES"
                + " (1, 1, (SELECT id FROM member WHERE mem_id = '2'), 'INV1', 1000, 180), (1, 1, (SELECT id FROM member WHERE mem_id = '2'), 'INV2', 500, 49)");
        shows(2);
        // The all-period menu item reloads the list so the new bills are read.
        shadowOf(screen).clickMenuItem(R.id.menu_all);
        quiet();
        assertEquals("2200 | Arjun Das (OLY) Amount: 700 (Tax 0) Paid: 0 Due: 700 | Meena Shah (OLY) Amount: 2000 (Tax 229) Paid: 500 Due: 1500",
                shows(2));
    }

    @Test
    public void theFilterKeepsTheDuesOfPlansStartedInItsPeriod() throws Exception {
        shows(2);
        shadowOf(screen).clickMenuItem(R.id.menu_year);
        // The year filter drops the member whose plan started 14 months ago, leaving 1500.
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("1500"));
        // With the remaining due set to 0 on the server, the today filter finds no due and shows
        // the not-found view.
        server.update("UPDATE member SET due_amount = 0 WHERE mem_id = '2'");
        shadowOf(screen).clickMenuItem(R.id.menu_today);
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("0") && shown(screen.findViewById(R.id.tv_notfound)));
    }
}
