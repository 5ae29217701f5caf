/*
 * Checks the expense screen's filters, totals, item dialog, add and delete against a seeded
 * expense table. The @Before method seeds four expenses across two branches and opens
 * ExpenseManager from the drawer into the screen field, which later steps replace when a save
 * starts a new ExpenseManager. shows waits until the header label and total, then each row's title
 * and amount, match an expected string built by shown. Each filter is chosen from the menu, and
 * the total is recomputed from the rows that filter keeps.
 */
package com.talvaza.ggmsmultigym.amodule.application.expense.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class ExpenseManagerTest extends ShopScreens {

    ExpenseManager screen;
    final LocalDate today = LocalDate.now();

    /** Olympia Main spent 500 today, 1200 ten days ago and 300 two years ago; Olympia East 900 today. */
    @Before
    public void openFromTheDrawer() throws Exception {
        String add = "INSERT INTO expense (gym_id, org_id, amount, spent_on, title, detail, user_id) VALUES (1, ?, ?, ?, ?, ?, 100001)";
        server.update(add, 1, 500, today, "Cleaning", "Floor wax");
        server.update(add, 1, 1200, today.minusDays(10), "Repairs", "Treadmill belt");
        server.update(add, 1, 300, today.minusYears(2), "Water", "Cans");
        server.update(add, 2, 900, today, "East rent", "");
        // Only branch 1's three expenses, totalling 2000, are on this screen; East's 900 never
        // counts.
        screen = start(ExpenseManager.class, tapDrawer(dashboard(), R.id.nav_expense));
    }

    /** Waits until the screen shows the label and total, then each row's title and amount, as expected. */
    private void shows(String expected, int rows) {
        idleUntil(() -> shown(rows).equals(expected), 15000);
        // The wait is followed by an assert, so a mismatch is reported with the expected and the
        // shown strings.
        assertEquals(expected, shown(rows));
    }

    private String shown(int rows) {
        RecyclerView list = screen.findViewById(R.id.rv_expenses);
        // While the row count differs, only "n rows" is returned, so the comparison keeps failing
        // until the list has settled on the expected count.
        if (list.getChildCount() != rows) {
            return list.getChildCount() + " rows";
        }
        // The header's date label and total come first, then one " | title amount" part per row.
        StringBuilder shown = new StringBuilder(texts(screen, R.id.tv_date2, R.id.tv_expense2));
        for (int row = 0; row < rows; row++) {
            shown.append(" | ").append(line(list, row, R.id.tv_expTitle, R.id.tv_expAmount));
        }
        return shown.toString();
    }

    private static String day(LocalDate date) {
        // Month names are formatted in US English whatever the device locale, matching the
        // screen's range label.
        return date.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
    }

    @Test
    public void listsTheGymsExpensesByFilterAndShowsOnesItems() throws Exception {
        // All time: 500 + 1200 + 300 = 2000.
        shows("Total 2000.0 | Cleaning Rs 500 | Repairs Rs 1200 | Water Rs 300", 3);
        shadowOf(screen).clickMenuItem(R.id.menu_today);
        // Today keeps only the 500 cleaning.
        shows("Today 500.0 | Cleaning Rs 500", 1);
        shadowOf(screen).clickMenuItem(R.id.menu_custom);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.rb_daterange).performClick();
        ((TextView) range.findViewById(R.id.tv_fromdate)).setText(today.minusDays(12).toString());
        ((TextView) range.findViewById(R.id.tv_todate)).setText(today.minusDays(1).toString());
        range.findViewById(R.id.btn_ok).performClick();
        shows(day(today.minusDays(12)) + " To " + day(today.minusDays(1)) + " 1200.0 | Repairs Rs 1200", 1);

        // Tapping a row opens a dialog with that expense's items: title, detail, amount and the
        // user who logged it.
        rowsOf(screen, R.id.rv_expenses, 1).getChildAt(0).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_expanseitems);
        idleUntil(() -> items.getChildCount() == 1);
        assertEquals("Repairs Treadmill belt Rs 1200 By Gym Admin", line(items, 0, R.id.tv_itemTitle, R.id.tv_itemDesc, R.id.tv_itemAmount, R.id.tv_itemUser));
    }

    @Test
    public void addsAnExpenseOfTheGymAndDeletesOneReloadingTheSameFilter() throws Exception {
        rowsOf(screen, R.id.rv_expenses, 3);
        screen.findViewById(R.id.fabadd_expense).performClick();
        AddExpense add = next(AddExpense.class);
        type(add, R.id.et_title, "Towels");
        // Submitting without an amount is refused with a snackbar.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Amount", snackbar(add));
        type(add, R.id.et_desc, "Ten towels");
        type(add, R.id.et_amount, "250");
        add.findViewById(R.id.btn_submit).performClick();
        // Saving starts a new ExpenseManager, which replaces the screen field so that shows reads
        // the new one.
        screen = next(ExpenseManager.class);
        // 2000 + 250 = 2250, and the new Towels expense is listed first.
        shows("Total 2250.0 | Towels Rs 250 | Cleaning Rs 500 | Repairs Rs 1200 | Water Rs 300", 4);
        // The saved expense is stored on org 1 and dated today.
        assertEquals("1 Ten towels " + today, server.value("SELECT org_id || ' ' || detail || ' ' || spent_on FROM expense WHERE title = 'Towels'"));

        shadowOf(screen).clickMenuItem(R.id.menu_today);
        // Today is now 250 + 500 = 750.
        shows("Today 750.0 | Towels Rs 250 | Cleaning Rs 500", 2);
        rowsOf(screen, R.id.rv_expenses, 2).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the screen reloads with the Today filter still applied: 750 - 250 =
        // 500.
        toast("Expense deleted successfully");
        shows("Today 500.0 | Cleaning Rs 500", 1);
    }
}
