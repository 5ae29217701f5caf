/*
 * Drives the sale and purchase screens end to end. A test opens the sale or purchase list from the
 * drawer, adds products through the picker, fills the bill and submits it. It then checks the list
 * rows, toasts and the stored rows of pos_entry, pos_item and pos_payment. The stock() setup
 * stores one stocked and one unstocked product plus a purchase of 10 of the stocked one, so that
 * stock limits can be reached. The helpers run in the order list, cart, bill, because each one
 * reads the screen that the previous one started.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class SaleTest extends ShopScreens {

    /**
     * Suffix for queries on sale bills only; the setup's purchase is "in", so a count through this
     * suffix starts at zero.
     */
    static final String OUT = " FROM pos_entry WHERE bill_type = 'out'";
    String water;

    /** Drinks: Towel (150, not stocked) and Water (20, stocked: 10 bought in). */
    @Before
    public void stock() throws Exception {
        String drinks = category("Drinks");
        // Water has rate 20 and mrp 10; the tests' own bills use 20 as its price.
        water = product(drinks, "Water", true, 20, 10);
        product(drinks, "Towel", false, 150, 100);
        // Puts 10 units of Water in stock, and the tests measure what is left against these 10.
        bill("in", "Supplier", water, 10, 10);
    }

    /** The clerk's list of sales (the drawer's item), once it shows its rows. */
    private ManageSaleInvtManagement saleList(int rows, int drawerItem) throws Exception {
        // dashboard() signs in first, then the drawer item chooses between the sale list and the
        // purchase list.
        ManageSaleInvtManagement list = start(ManageSaleInvtManagement.class, tapDrawer(dashboard(), drawerItem));
        // An empty list shows a "Nothing Found" toast instead of rows, so what is awaited depends
        // on the expected count.
        if (rows > 0) {
            rowsOf(list, R.id.rv_manageSales, rows);
        } else {
            toast("Nothing Found");
        }
        return list;
    }

    /** The list's add menu: the product picker of the first category; adds rows[i] of row i. */
    private static AddInventoryNew cart(ManageSaleInvtManagement list, int... taps) {
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        // Lets a second of main-looper time pass before the started picker is taken.
        waitFor(1000);
        AddInventoryNew picker = next(AddInventoryNew.class);
        // The category's two products appear with Towel as row 0 and Water as row 1, as the stored
        // item names in the first test bear out.
        RecyclerView products = rowsOf(picker, R.id.rv_manageMember, 2);
        for (int row = 0; row < taps.length; row++) {
            // Each tap on a row's add button puts one more unit in the cart, so cart(list, 1, 2)
            // takes one Towel and two Water.
            for (int i = 0; i < taps[row]; i++) {
                products.getChildAt(row).findViewById(R.id.add).performClick();
            }
        }
        return picker;
    }

    /** Proceeds to the bill and fills the customer and a first payment in cash. */
    private static AddSaleBill bill(AddInventoryNew picker, String paid) {
        // Overloads the stored-bill helper of ShopScreens; the AddInventoryNew argument is what
        // selects this one.
        picker.findViewById(R.id.tvProceed).performClick();
        AddSaleBill bill = next(AddSaleBill.class);
        type(bill, R.id.et_uName, "Anita Rao");
        type(bill, R.id.et_uMob, "9000000200");
        // Position 1 of the first payment type is cash, as the stored method "Cash" in the first
        // test bears out.
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, paid);
        return bill;
    }

    private static void pick(AddSaleBill bill, int spinnerId, int position) {
        ((Spinner) bill.findViewById(spinnerId)).setSelection(position);
        // Idles the main looper so the selection's effects reach the bill's fields before the next
        // step reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String count(AddInventoryNew picker, int row) {
        // The count shown on a picker row is how many units of that product are in the cart.
        return text(((RecyclerView) picker.findViewById(R.id.rv_manageMember)).getChildAt(row).findViewById(R.id.count));
    }

    private static void allowDiscounts(String percent, String amount) throws Exception {
        // Adds the clerk before dashboard() would, so the caps written next stay on the login that
        // dashboard() signs in with.
        clerk();
        server.update("UPDATE staff SET disc_per = ?, disc_amt = ? WHERE username = 'clerk'", percent, amount);
    }

    @Test
    public void aSaleOfTwoProductsIsBilledWithTwoPaymentsAndTakesItsStock() throws Exception {
        // Caps the clerk at 20 percent or 50 in amount; the discount of 10 given below is within
        // both.
        allowDiscounts("20", "50");
        AddInventoryNew picker = cart(saleList(0, R.id.manageInventory), 1, 2);
        // One Towel at 150 and two Water at 20 give 150 + 40 = 190 over two products.
        assertEquals("Drinks 2 ITEMS Rs 190.0", texts(picker, R.id.tvCatName, R.id.tvItems, R.id.tvCost));
        AddSaleBill bill = bill(picker, "100");
        assertEquals("190.0", text(bill.findViewById(R.id.et_uAmount)));
        // Position 2 is a discount in amount, so 10 takes 10 off the 190.
        pick(bill, R.id.sp_udiscType, 2);
        type(bill, R.id.et_discountgiven, "10");
        // The second payment is by cheque, which is why the cheque number and bank are filled.
        pick(bill, R.id.sp_upaymentType2, 2);
        type(bill, R.id.et_payChequeno2, "445566");
        type(bill, R.id.et_payCBankname2, "City Bank");
        type(bill, R.id.et_uPaidAmount2, "50");
        // 190 less the discount of 10, the 100 in cash and the 50 by cheque leaves 30 due.
        assertEquals("30", text(bill.findViewById(R.id.et_dueAmt)));
        bill.findViewById(R.id.btn_submit).performClick();
        ManageSaleInvtManagement list = next(ManageSaleInvtManagement.class);
        assertEquals("Sale added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Towel x1 at 150, Water x2 at 20", server.value("SELECT LISTAGG(name || ' x' || qty || ' at ' || CAST(price AS INT), ', ')"
                + " WITHIN GROUP (ORDER BY name) FROM pos_item WHERE pos_id = (SELECT id" + OUT + ")"));
        // The cash payment's cheque number and bank come out empty, which leaves two spaces before
        // the comma.
        assertEquals("100 Cash  , 50 Cheque 445566 City Bank", server.value("SELECT LISTAGG(CAST(amount AS INT) || ' ' || method || ' ' || cheque_no"
                + " || ' ' || bank_name, ', ') WITHIN GROUP (ORDER BY id) FROM pos_payment WHERE pos_id = (SELECT id" + OUT + ")").trim());
        RecyclerView sales = rowsOf(list, R.id.rv_manageSales, 1);
        // The row shows the total 190, the discount 10, the paid 100 + 50 = 150 and the due 30.
        assertEquals("Anita Rao 190 10 150 30", line(sales, 0, R.id.tvName, R.id.tvTotalAmt, R.id.tvDiscount, R.id.tvPaid, R.id.tvDue));
        // The add-payment icon shows while part of the bill is still due.
        assertTrue(shown(sales.getChildAt(0).findViewById(R.id.iv_addPay)));

        // Only 8 of the 10 Water are left after the sale, so nine taps stop the count at 8, and
        // the last tap raises the toast.
        AddInventoryNew again = cart(list, 0, 9);
        assertEquals("8 Sorry! No more items left", count(again, 1) + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLonePointTypedAsThePaidAmountCountsAsNothingPaidYet() throws Exception {
        AddSaleBill bill = bill(cart(saleList(0, R.id.manageInventory), 1), ".");
        // A lone "." counts as zero paid, so the whole 150 of one Towel stays due.
        assertEquals("150", text(bill.findViewById(R.id.et_dueAmt)));
    }

    @Test
    public void theBillIsRefusedWhenTheStockWentMeanwhileAndAnEmptyStockShowsOutOfStock() throws Exception {
        ManageSaleInvtManagement list = saleList(0, R.id.manageInventory);
        // Three Water in the cart with 60 paid, and the bill left open.
        AddSaleBill bill = bill(cart(list, 0, 3), "60");
        // A sale of 8 is stored behind the open bill, leaving 2 of the 10 in stock.
        bill("out", "Walk-in", water, 8, 20);
        bill.findViewById(R.id.btn_submit).performClick();
        // On submit the bill is checked against current stock; the 3 are refused with a snackbar
        // naming the 2 left, and the only sale stored is the direct one.
        assertEquals("Only 2 of Water left in stock", snackbar(bill));
        assertEquals("1", server.value("SELECT COUNT(*)" + OUT));

        // Selling the last 2 leaves Water with no stock.
        bill("out", "Walk-in", water, 2, 20);
        // cart() with no taps only opens the picker; Water is row 1.
        View waterRow = ((RecyclerView) cart(list).findViewById(R.id.rv_manageMember)).getChildAt(1);
        assertEquals("Out of stock", text(waterRow.findViewById(R.id.tvViewOrder)));
        // With no stock the row hides its plus and minus controls, so nothing more can be added.
        assertFalse(shown(waterRow.findViewById(R.id.rlPlusMinus)));
    }

    @Test
    public void theBillAddsTheTaxAndKeepsTheDiscountWithinTheStaffsCaps() throws Exception {
        // A tax of 18 percent for branch 1.
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'GST', 18)");
        // Caps the clerk at 10 percent or 30 in amount.
        allowDiscounts("10", "30");
        // Two Towels at 150 make 300, with 100 paid.
        AddSaleBill bill = bill(cart(saleList(0, R.id.manageInventory), 2), "100");
        RecyclerView taxes = bill.findViewById(R.id.rv_mtax);
        idleUntil(() -> taxes.getChildCount() == 1);
        assertEquals("GST (18%)", text(taxes, 0, R.id.tv_tax));
        // Ticking the tax adds 18 percent of 300, which is 54, so the due is 300 + 54 − 100 = 254.
        taxes.getChildAt(0).findViewById(R.id.chk_tax).performClick();
        assertEquals("54 254", texts(bill, R.id.et_taxAmt, R.id.et_dueAmt));
        ((CheckBox) bill.findViewById(R.id.chk_taxIncusive)).setChecked(true);
        // With the tax inside the price, 300 × 18 / 118 ≈ 45.76 shows as 46. The due falls to 300
        // − 100 = 200, and the amount before tax is 300 − 45.76 ≈ 254.
        assertEquals("46 200 254", texts(bill, R.id.et_taxAmt, R.id.et_dueAmt, R.id.et_uAmountBeforeTax));
        ((CheckBox) bill.findViewById(R.id.chk_taxIncusive)).setChecked(false);

        // Position 1 is a discount in percent.
        pick(bill, R.id.sp_udiscType, 1);
        // Over 100 percent is refused outright, while 12 and 20 are over the clerk's cap of 10
        // percent.
        String[][] refusals = {{"120", "Discount Percentage can not be more than 100"},
                {"12", "Not allowed to provide this much discount percent"}, {"20", "Not allowed to provide this much discount percent"}};
        for (String[] refusal : refusals) {
            type(bill, R.id.et_discountgiven, refusal[0]);
            bill.findViewById(R.id.btn_submit).performClick();
            // The assertion's message names the percent tried, so a failure shows which case
            // broke.
            assertEquals(refusal[0] + "%", refusal[1], snackbar(bill));
        }
        pick(bill, R.id.sp_udiscType, 2);
        // 40 in amount is over the clerk's cap of 30.
        type(bill, R.id.et_discountgiven, "40");
        bill.findViewById(R.id.btn_submit).performClick();
        assertEquals("Not allowed to provide this much discount", snackbar(bill));
        // None of the refused submits stored a sale.
        assertEquals("0", server.value("SELECT COUNT(*)" + OUT));

        pick(bill, R.id.sp_udiscType, 1);
        type(bill, R.id.et_discountgiven, "10");
        // 10 percent off 300 leaves 270, and 18 percent of that is 48.6, shown as 49. The due is
        // 270 + 48.6 − 100 = 218.6, shown as 219.
        assertEquals("49 219", texts(bill, R.id.et_taxAmt, R.id.et_dueAmt));
        bill.findViewById(R.id.btn_submit).performClick();
        RecyclerView sales = rowsOf(next(ManageSaleInvtManagement.class), R.id.rv_manageSales, 1);
        // The list keeps the total before discount, 300, and the 30 taken off.
        assertEquals("300 30 100 219", line(sales, 0, R.id.tvTotalAmt, R.id.tvDiscount, R.id.tvPaid, R.id.tvDue));
        // The stored sale keeps the tax outside the price, with a tax amount of 49 and a discount
        // of type percent with value 10.
        assertEquals("0 {,1, 49 percent 10", server.value("SELECT tax_include || ' ' || tax_string || ' ' || CAST(tax_amount AS INT)"
                + " || ' ' || discount_type || ' ' || discount" + OUT));
    }

    @Test
    public void paymentsOfASaleAreAddedAndDeletedAndItsDueFollowsThem() throws Exception {
        // A direct sale of 4 Water at 20 is 80 paid in full; the next line cuts the payment to 50,
        // so 30 is due.
        String sale = bill("out", "Anita Rao", water, 4, 20);
        server.update("UPDATE pos_payment SET amount = 50 WHERE pos_id = ?", sale);
        RecyclerView sales = saleList(1, R.id.manageInventory).findViewById(R.id.rv_manageSales);
        assertEquals("50 30", line(sales, 0, R.id.tvPaid, R.id.tvDue));
        // Called before the tap so that next() below reads the screen this tap starts.
        forgetStartedScreens();
        sales.getChildAt(0).findViewById(R.id.iv_addPay).performClick();
        AddPayment pay = next(AddPayment.class);
        // The payment form opens with the due of 30 as its amount.
        assertEquals("30", text(pay.findViewById(R.id.et_uPaidAmount)));
        ((Spinner) pay.findViewById(R.id.sp_upaymentType)).setSelection(4);
        type(pay, R.id.et_uPaidAmount, "40");
        pay.findViewById(R.id.btn_submit).performClick();
        // 40 is more than the 30 due, so it is refused with a toast and the form stays open.
        toast("Paid Amount is more than Due Amount");
        type(pay, R.id.et_uPaidAmount, "30");
        pay.findViewById(R.id.btn_submit).performClick();
        // Paying exactly the due closes the form.
        idleUntil(pay::isFinishing);

        // A fresh list reads the sale again: 50 + 30 = 80 paid and nothing due.
        ManageSaleInvtManagement list = saleList(1, R.id.manageInventory);
        sales = list.findViewById(R.id.rv_manageSales);
        assertEquals("80 0", line(sales, 0, R.id.tvPaid, R.id.tvDue));
        // With nothing due the add-payment icon is hidden.
        assertFalse(shown(sales.getChildAt(0).findViewById(R.id.iv_addPay)));
        sales.getChildAt(0).findViewById(R.id.iv_payHistory).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment Record of Anita Rao", text(sheet.findViewById(R.id.tvHead)));
        RecyclerView history = sheet.findViewById(R.id.rvHistory);
        // Two payments are listed: the first 50 as row 0 and the 30 just added as row 1.
        idleUntil(() -> history.getChildCount() == 2);
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message has two spaces before the amount, as the screen builds it.
        assertEquals("Do you want to delete the payment of  30 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda below needs an effectively final variable, and sales was reassigned above.
        RecyclerView reloaded = sales;
        // Deleting the 30 closes the sheet and reloads the list, whose due goes back to 30.
        idleUntil(() -> !sheet.isShowing() && reloaded.getChildCount() == 1 && text(reloaded, 0, R.id.tvDue).equals("30"));
        assertEquals("50 Cash", server.value("SELECT LISTAGG(CAST(amount AS INT) || ' ' || method) FROM pos_payment WHERE pos_id = ?", sale));
    }

    @Test
    public void aDeletedSaleGivesBackItsStockAndThePrintIconShowsTheBills() throws Exception {
        // 4 Water at 20, with 80 paid in full.
        String sale = bill("out", "Anita Rao", water, 4, 20);
        ManageSaleInvtManagement list = saleList(1, R.id.manageInventory);
        RecyclerView sales = list.findViewById(R.id.rv_manageSales);
        View print = sales.getChildAt(0).findViewById(R.id.iv_print);
        assertFalse(shown(print));
        print.performClick();
        WebView page = next(VPrint.class).findViewById(R.id.wv_bill);
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The bill page holds a table row with the customer, today's date and the amounts 80, 0,
        // 80 and 0.
        assertTrue(html, html.contains("<tr><td>Anita Rao</td><td>" + LocalDate.now() + "</td><td>80</td><td>0</td><td>80</td><td>0</td></tr>"));

        sales.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete the sale of Anita Rao ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the only sale empties the list, which shows its "Nothing Found" toast.
        toast("Nothing Found");
        // The sale's items and payments are removed with it.
        assertEquals("0 0", server.value("SELECT COUNT(*) || ' ' || (SELECT COUNT(*) FROM pos_payment WHERE pos_id = ?) FROM pos_item WHERE pos_id = ?",
                sale, sale));
        // The 4 units come back, so Water is at 10 again and eleven taps stop the count at 10.
        assertEquals("10", count(cart(list, 0, 11), 1));
    }

    @Test
    public void aPurchaseAddsToTheStockWithoutALimit() throws Exception {
        // The purchase list already holds the setup's purchase, hence one row.
        ManageSaleInvtManagement purchases = saleList(1, R.id.managePCInventory);
        // Purchases have no stock cap, so fifteen taps on Water give 15, more than the 10 in
        // stock.
        AddInventoryNew picker = cart(purchases, 0, 15);
        assertEquals("Add Purchase 15", picker.getSupportActionBar().getTitle() + " " + count(picker, 1));
        bill(picker, "300").findViewById(R.id.btn_submit).performClick();
        // Two purchases are listed now: the setup's and this one.
        rowsOf(next(ManageSaleInvtManagement.class), R.id.rv_manageSales, 2);
        assertEquals("Purchase added successfully", ShadowToast.getTextOfLatestToast());
        // 10 from the setup plus the 15 bought now make 25.
        assertEquals("25", server.value("SELECT SUM(i.qty) FROM pos_item i JOIN pos_entry e ON e.id = i.pos_id WHERE e.bill_type = 'in'"));
    }
}
