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
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SaleTest extends ShopScreens {

    String drinks, water, towel;

    /** Water (stockable, 20) with 10 bought in, Towel (not stocked, 150). */
    @Before
    public void stock() throws Exception {
        drinks = category("Drinks");
        water = product(drinks, "Water", true, 20, 10);
        towel = product(drinks, "Towel", false, 150, 100);
        bill("in", "Supplier", water, 10, 10);
    }

    /** The clerk's sale list, from the drawer. */
    private ManageSaleInvtManagement saleList(int saleRows) throws Exception {
        MainActivity main = dashboard();
        ManageSaleInvtManagement list = start(ManageSaleInvtManagement.class, tapDrawer(main, R.id.manageInventory));
        if (saleRows > 0) {
            rowsOf(list, R.id.rv_manageSales, saleRows);
        } else {
            toast("Nothing Found");
        }
        return list;
    }

    /** The list's add menu, then the product picker of the first category. */
    private AddInventoryNew cart(ManageSaleInvtManagement list) {
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        waitFor(1000);
        AddInventoryNew picker = next(AddInventoryNew.class);
        rowsOf(picker, R.id.rv_manageMember, 2);
        return picker;
    }

    private static void add(AddInventoryNew picker, int row, int times) {
        RecyclerView products = picker.findViewById(R.id.rv_manageMember);
        for (int i = 0; i < times; i++) {
            products.getChildAt(row).findViewById(R.id.add).performClick();
        }
    }

    private static AddSaleBill proceed(AddInventoryNew picker) {
        picker.findViewById(R.id.tvProceed).performClick();
        AddSaleBill bill = next(AddSaleBill.class);
        ((EditText) bill.findViewById(R.id.et_uName)).setText("Anita Rao");
        ((EditText) bill.findViewById(R.id.et_uMob)).setText("9000000200");
        return bill;
    }

    private static void pick(AddSaleBill bill, int spinnerId, int position) {
        ((Spinner) bill.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(AddSaleBill bill, int fieldId, String value) {
        ((EditText) bill.findViewById(fieldId)).setText(value);
    }

    @Test
    public void aSaleOfTwoProductsIsBilledWithTwoPaymentsAndTakesItsStock() throws Exception {
        clerk();
        server.update("UPDATE staff SET disc_per = '20', disc_amt = '50' WHERE username = 'clerk'");
        AddInventoryNew picker = cart(saleList(0));
        assertEquals("Drinks", text(picker.findViewById(R.id.tvCatName)));
        add(picker, 1, 2);
        add(picker, 0, 1);
        assertEquals("2 ITEMS", text(picker.findViewById(R.id.tvItems)));
        assertEquals("Rs 190.0", text(picker.findViewById(R.id.tvCost)));
        AddSaleBill bill = proceed(picker);
        assertEquals("190.0", text(bill.findViewById(R.id.et_uAmount)));
        pick(bill, R.id.sp_udiscType, 2);
        type(bill, R.id.et_discountgiven, "10");
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, "100");
        pick(bill, R.id.sp_upaymentType2, 2);
        type(bill, R.id.et_payChequeno2, "445566");
        type(bill, R.id.et_payCBankname2, "City Bank");
        type(bill, R.id.et_uPaidAmount2, "50");
        assertEquals("30", text(bill.findViewById(R.id.et_dueAmt)));
        bill.findViewById(R.id.btn_submit).performClick();
        ManageSaleInvtManagement list = next(ManageSaleInvtManagement.class);
        assertEquals("Sale added successfully", ShadowToast.getTextOfLatestToast());

        assertEquals("Towel x1 at 150, Water x2 at 20", server.value("SELECT LISTAGG(name || ' x' || qty || ' at ' || CAST(price AS INT), ', ')"
                + " WITHIN GROUP (ORDER BY name) FROM pos_item WHERE pos_id = (SELECT id FROM pos_entry WHERE bill_type = 'out')"));
        List<Map<String, String>> payments = server.rows("SELECT amount, method, cheque_no, bank_name FROM pos_payment"
                + " WHERE pos_id = (SELECT id FROM pos_entry WHERE bill_type = 'out') ORDER BY id");
        assertEquals("[{amount=100, method=Cash, cheque_no=, bank_name=}, {amount=50, method=Cheque, cheque_no=445566, bank_name=City Bank}]",
                payments.toString());
        RecyclerView sales = rowsOf(list, R.id.rv_manageSales, 1);
        assertEquals("Anita Rao 190 10 150 30", text(sales, 0, R.id.tvName) + " " + text(sales, 0, R.id.tvTotalAmt) + " "
                + text(sales, 0, R.id.tvDiscount) + " " + text(sales, 0, R.id.tvPaid) + " " + text(sales, 0, R.id.tvDue));
        assertTrue(shown(sales.getChildAt(0).findViewById(R.id.iv_addPay)));

        // The next sale sees the stock that this one took: 8 of 10 Water left.
        AddInventoryNew again = cart(list);
        add(again, 1, 9);
        assertEquals("8", text(((RecyclerView) again.findViewById(R.id.rv_manageMember)).getChildAt(1).findViewById(R.id.count)));
        assertEquals("Sorry! No more items left", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBillIsRefusedWhenTheStockWentMeanwhileAndAnEmptyStockShowsOutOfStock() throws Exception {
        ManageSaleInvtManagement list = saleList(0);
        AddInventoryNew picker = cart(list);
        add(picker, 1, 3);
        AddSaleBill bill = proceed(picker);
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, "60");
        bill("out", "Walk-in", water, 8, 20);
        bill.findViewById(R.id.btn_submit).performClick();
        assertEquals("Only 2 of Water left in stock", snackbar(bill));
        assertEquals("1", server.value("SELECT COUNT(*) FROM pos_entry WHERE bill_type = 'out'"));

        bill("out", "Walk-in", water, 2, 20);
        AddInventoryNew empty = cart(list);
        View waterRow = ((RecyclerView) empty.findViewById(R.id.rv_manageMember)).getChildAt(1);
        assertEquals("Out of stock", text(waterRow.findViewById(R.id.tvViewOrder)));
        assertFalse(shown(waterRow.findViewById(R.id.rlPlusMinus)));
    }

    @Test
    public void theBillKeepsThePercentDiscountUnder100AndWithinTheStaffsCaps() throws Exception {
        clerk();
        server.update("UPDATE staff SET disc_per = '10', disc_amt = '12' WHERE username = 'clerk'");
        AddInventoryNew picker = cart(saleList(0));
        add(picker, 0, 1);
        AddSaleBill bill = proceed(picker);
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, "0");
        pick(bill, R.id.sp_udiscType, 1);
        String[][] refusals = {{"120", "Discount Percentage can not be more than 100"},
                {"12", "Not allowed to provide this much discount percent"}, {"10", "Not allowed to provide this much discount"}};
        for (String[] refusal : refusals) {
            type(bill, R.id.et_discountgiven, refusal[0]);
            bill.findViewById(R.id.btn_submit).performClick();
            assertEquals(refusal[0] + "%", refusal[1], snackbar(bill));
        }
        assertEquals("0", server.value("SELECT COUNT(*) FROM pos_entry WHERE bill_type = 'out'"));
        type(bill, R.id.et_discountgiven, "8");
        assertEquals("138", text(bill.findViewById(R.id.et_dueAmt)));
        bill.findViewById(R.id.btn_submit).performClick();
        next(ManageSaleInvtManagement.class);
        assertEquals("150 12 138", server.value("SELECT CAST(total AS INT) || ' ' || CAST(discount_amount AS INT) || ' '"
                + " || CAST(total - discount_amount AS INT) FROM pos_entry WHERE bill_type = 'out'"));
    }

    @Test
    public void theBillAddsTheTaxOnTopOrTakesItOutOfTheDiscountedAmount() throws Exception {
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'GST', 18)");
        clerk();
        server.update("UPDATE staff SET disc_per = '10', disc_amt = '50' WHERE username = 'clerk'");
        AddInventoryNew picker = cart(saleList(0));
        add(picker, 0, 2);
        AddSaleBill bill = proceed(picker);
        RecyclerView taxes = bill.findViewById(R.id.rv_mtax);
        idleUntil(() -> taxes.getChildCount() == 1);
        assertEquals("GST (18%)", text(taxes, 0, R.id.tv_tax));
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, "100");
        taxes.getChildAt(0).findViewById(R.id.chk_tax).performClick();
        assertEquals("54 254", text(bill.findViewById(R.id.et_taxAmt)) + " " + text(bill.findViewById(R.id.et_dueAmt)));
        ((android.widget.CheckBox) bill.findViewById(R.id.chk_taxIncusive)).setChecked(true);
        assertEquals("46 200 254", text(bill.findViewById(R.id.et_taxAmt)) + " " + text(bill.findViewById(R.id.et_dueAmt)) + " "
                + text(bill.findViewById(R.id.et_uAmountBeforeTax)));
        ((android.widget.CheckBox) bill.findViewById(R.id.chk_taxIncusive)).setChecked(false);
        pick(bill, R.id.sp_udiscType, 1);
        type(bill, R.id.et_discountgiven, "10");
        assertEquals("49 219", text(bill.findViewById(R.id.et_taxAmt)) + " " + text(bill.findViewById(R.id.et_dueAmt)));
        bill.findViewById(R.id.btn_submit).performClick();
        RecyclerView sales = rowsOf(next(ManageSaleInvtManagement.class), R.id.rv_manageSales, 1);
        assertEquals("300 30 100 219", text(sales, 0, R.id.tvTotalAmt) + " " + text(sales, 0, R.id.tvDiscount) + " "
                + text(sales, 0, R.id.tvPaid) + " " + text(sales, 0, R.id.tvDue));
        assertEquals("0 {,1, 49 percent 10", server.value("SELECT tax_include || ' ' || tax_string || ' ' || CAST(tax_amount AS INT) || ' ' ||"
                + " discount_type || ' ' || discount FROM pos_entry WHERE bill_type = 'out'"));
    }

    @Test
    public void theAddPaymentIconPaysPartOfASalesDue() throws Exception {
        String sale = bill("out", "Anita Rao", water, 5, 20);
        server.update("UPDATE pos_payment SET amount = 40 WHERE pos_id = ?", sale);
        RecyclerView sales = saleList(1).findViewById(R.id.rv_manageSales);
        assertEquals("60", text(sales, 0, R.id.tvDue));
        forgetStartedScreens();
        sales.getChildAt(0).findViewById(R.id.iv_addPay).performClick();
        AddPayment pay = next(AddPayment.class);
        assertEquals("60", text(pay.findViewById(R.id.et_uPaidAmount)));
        ((Spinner) pay.findViewById(R.id.sp_upaymentType)).setSelection(4);
        ((EditText) pay.findViewById(R.id.et_uPaidAmount)).setText("45");
        pay.findViewById(R.id.btn_submit).performClick();
        idleUntil(pay::isFinishing);
        assertEquals("40 Cash, 45 Online Payment", server.value("SELECT LISTAGG(CAST(amount AS INT) || ' ' || method, ', ') WITHIN GROUP (ORDER BY id)"
                + " FROM pos_payment WHERE pos_id = ?", sale));
        RecyclerView again = rowsOf(start(ManageSaleInvtManagement.class, tapDrawer(dashboardAgain(), R.id.manageInventory)), R.id.rv_manageSales, 1);
        assertEquals("85 15", text(again, 0, R.id.tvPaid) + " " + text(again, 0, R.id.tvDue));
    }

    @Test
    public void aDeletedPaymentComesBackAsDueAndADeletedSaleGivesBackItsStock() throws Exception {
        String sale = bill("out", "Anita Rao", water, 4, 20);
        server.update("INSERT INTO pos_payment (pos_id, amount, entry_date, method) VALUES (?, 30, CURRENT_DATE, 'Card Payment')", sale);
        server.update("UPDATE pos_payment SET amount = 50 WHERE pos_id = ? AND method = 'Cash'", sale);
        ManageSaleInvtManagement list = saleList(1);
        RecyclerView sales = list.findViewById(R.id.rv_manageSales);
        assertEquals("80 0", text(sales, 0, R.id.tvPaid) + " " + text(sales, 0, R.id.tvDue));
        assertFalse(shown(sales.getChildAt(0).findViewById(R.id.iv_addPay)));

        sales.getChildAt(0).findViewById(R.id.iv_payHistory).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment Record of Anita Rao", text(sheet.findViewById(R.id.tvHead)));
        RecyclerView history = sheet.findViewById(R.id.rvHistory);
        idleUntil(() -> history.getChildCount() == 2);
        assertEquals("30", text(history, 1, R.id.tv_amtpaid));
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete the payment of  30 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !sheet.isShowing() && sales.getChildCount() == 1 && text(sales, 0, R.id.tvDue).equals("30"));
        assertTrue(shown(sales.getChildAt(0).findViewById(R.id.iv_addPay)));

        sales.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete the sale of Anita Rao ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Nothing Found");
        assertEquals("0 0", server.value("SELECT COUNT(*) || ' ' || (SELECT COUNT(*) FROM pos_payment WHERE pos_id = ?)"
                + " FROM pos_item WHERE pos_id = ?", sale, sale));
        AddInventoryNew picker = cart(list);
        add(picker, 1, 11);
        assertEquals("10", text(((RecyclerView) picker.findViewById(R.id.rv_manageMember)).getChildAt(1).findViewById(R.id.count)));
    }

    @Test
    public void theHiddenPrintIconOfASaleOpensThePrintableBills() throws Exception {
        bill("out", "Anita Rao", water, 4, 20);
        RecyclerView sales = saleList(1).findViewById(R.id.rv_manageSales);
        View print = sales.getChildAt(0).findViewById(R.id.iv_print);
        assertFalse(shown(print));
        print.performClick();
        VPrint bills = next(VPrint.class);
        WebView page = bills.findViewById(R.id.wv_bill);
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data,
                shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<tr><td>Anita Rao</td><td>" + java.time.LocalDate.now() + "</td><td>80</td>"));
    }

    @Test
    public void aPurchaseAddsToTheStockWithoutALimit() throws Exception {
        ManageSaleInvtManagement purchases = start(ManageSaleInvtManagement.class, tapDrawer(dashboard(), R.id.managePCInventory));
        rowsOf(purchases, R.id.rv_manageSales, 1);
        AddInventoryNew picker = cart(purchases);
        assertEquals("Add Purchase", picker.getSupportActionBar().getTitle().toString());
        add(picker, 1, 15);
        AddSaleBill bill = proceed(picker);
        pick(bill, R.id.sp_upaymentType, 1);
        type(bill, R.id.et_uPaidAmount, "300");
        bill.findViewById(R.id.btn_submit).performClick();
        rowsOf(next(ManageSaleInvtManagement.class), R.id.rv_manageSales, 2);
        assertEquals("Purchase added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("25", server.value("SELECT SUM(i.qty) FROM pos_item i JOIN pos_entry e ON e.id = i.pos_id WHERE e.bill_type = 'in'"));
    }
}
