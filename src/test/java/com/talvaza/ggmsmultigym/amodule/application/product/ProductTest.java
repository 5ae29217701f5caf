/*
 * Robolectric tests for ManageProduct and AddProduct. The setup seeds two categories and two
 * units, a stockable product assigned to branch 1 that appears in an incoming bill, and an
 * unassigned product. It then opens the product list from the drawer. The list switches between
 * assigned and unassigned products by radio button and reloads asynchronously, so the helpers wait
 * for a given row count and first name. Tests cover delete refusal and success, adding, editing
 * and assigning to a gym.
 */
package com.talvaza.ggmsmultigym.amodule.application.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProductTest extends ShopScreens {

    /**
     * Joins each product with its category name; mrp holds the purchase price and rate the selling
     * price, both cast to whole numbers for comparison.
     */
    static final String PRODUCT = "SELECT p.name || ' ' || c.name || ' ' || bar_code || ' ' || unit_type || ' ' || CAST(mrp AS INT) || ' '"
            + " || CAST(rate AS INT) || ' ' || stockable || ' ' || description || ' ' || p.org_ids FROM product p JOIN product_cat c ON c.id = p.cat_id";
    ManageProduct screen;

    /** Drinks: Water (assigned to Olympia Main) and the unassigned Shaker; the clerk's product list. */
    @Before
    public void openFromTheDrawer() throws Exception {
        String drinks = category("Drinks");
        category("Gear");
        server.update("INSERT INTO unit (gym_id, name) VALUES (1, 'Piece'), (1, 'Bottle')");
        String water = product(drinks, "Water", true, 20, 10);
        server.update("UPDATE product SET bar_code = '8901', description = 'Mineral water', unit_type = 'Bottle' WHERE id = ?", water);
        // Inserted with no org_ids, so the product is listed only under unassigned.
        server.update("INSERT INTO product (gym_id, cat_id, name, rate, mrp, stockable) VALUES (1, ?, 'Shaker', 300, 200, '0')", drinks);
        // An incoming bill line for the first product is what later blocks its deletion.
        bill("in", "Supplier", water, 5, 10);
        screen = start(ManageProduct.class, tapDrawer(dashboard(), R.id.manageProduct));
        // Waits for the assigned list before any test runs, so tests start from a loaded screen.
        products(1, "Water");
    }

    /** Waits until the list shows count rows, the first of them named first (a radio's reload may still be on its way). */
    private RecyclerView products(int count, String first) {
        RecyclerView list = screen.findViewById(R.id.rvProduct);
        // Count alone is not enough: after a radio change the old rows can still be shown, so the
        // first name must match too.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == count && text(list, 0, R.id.tvName).equals(first));
        return list;
    }

    private RecyclerView unassigned(int count, String first) {
        ((RadioButton) screen.findViewById(R.id.rb_unass)).setChecked(true);
        return products(count, first);
    }

    private static void confirm() {
        // Presses the positive button of the latest confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheGymsProductsAndDeletesOneThatIsInNoBill() throws Exception {
        RecyclerView list = products(1, "Water");
        // tvPP shows the purchase price (10) and tvSP the selling price (20), followed by the
        // assigned gym's name.
        assertEquals("Water Acme Bottle YES 10 20 Olympia Main",
                line(list, 0, R.id.tvName, R.id.tvBName, R.id.tvUnit, R.id.tvStockable, R.id.tvPP, R.id.tvSP, R.id.tvAssignedGym));
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("Do you want to Delete Water ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // The first product appears in a bill, so the delete is refused with a snackbar and the
        // row stays.
        assertEquals("The product is in bills, so it can not be deleted", snackbar(screen));
        unassigned(1, "Shaker").getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm();
        toast("Deleted Successfully");
        // Only the billed product remains after the unassigned one is deleted.
        assertEquals("Water", server.value("SELECT LISTAGG(name, ',') FROM product"));
    }

    @Test
    public void addsAProductThatWaitsUnassigned() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        AddProduct form = next(AddProduct.class);
        Spinner categories = form.findViewById(R.id.spCategory);
        Spinner units = form.findViewById(R.id.spUnit);
        // Each spinner has an entry before the two seeded values; with nothing chosen, submit
        // reports "Select Category", and index 2 picks the second category and the second unit.
        idleUntil(() -> categories.getCount() == 3 && units.getCount() == 3);
        type(form, R.id.etPName, "Protein Bar");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Category", snackbar(form));
        categories.setSelection(2);
        units.setSelection(2);
        // View ids are kept as strings in the table and parsed back before typing.
        String[][] fields = {{"" + R.id.etBName, "FitCo"}, {"" + R.id.etBarcode, "4455"}, {"" + R.id.etSellingPrice, "60"},
                {"" + R.id.etPurchasePrice, "40"}, {"" + R.id.etDesc, "Chocolate"}};
        for (String[] field : fields) {
            type(form, Integer.parseInt(field[0]), field[1]);
        }
        ((RadioButton) form.findViewById(R.id.rbYes)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        screen = next(ManageProduct.class);
        toast("Product added successfully");
        // org_ids of "," means no gym, and the Yes radio is stored as stockable 1.
        assertEquals("Protein Bar Gear 4455 Piece 40 60 1 Chocolate ,", server.value(PRODUCT + " WHERE p.name = 'Protein Bar'"));
        products(1, "Water");
        // The new product joins the unassigned list and sorts ahead of the seeded unassigned
        // product.
        unassigned(2, "Protein Bar");
    }

    @Test
    public void theEditFormShowsTheProductsBarcodeDescriptionAndCategoryAndSavesTheChange() throws Exception {
        products(1, "Water").getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddProduct form = next(AddProduct.class);
        assertEquals("8901 Mineral water", texts(form, R.id.etBarcode, R.id.etDesc));
        Spinner categories = form.findViewById(R.id.spCategory);
        Spinner units = form.findViewById(R.id.spUnit);
        idleUntil(() -> categories.getCount() == 3 && units.getCount() == 3);
        assertEquals("Drinks Bottle", categories.getSelectedItem() + " " + units.getSelectedItem());
        type(form, R.id.etSellingPrice, "25");
        form.findViewById(R.id.btn_submit).performClick();
        next(ManageProduct.class);
        // Only the selling price changed to 25; the barcode, description, unit and the ",1,"
        // assignment are kept.
        assertEquals("Water Drinks 8901 Bottle 10 25 1 Mineral water ,1,", server.value(PRODUCT + " WHERE p.name = 'Water'"));
    }

    @Test
    public void assignsAnUnassignedProductToTheGym() throws Exception {
        unassigned(1, "Shaker").getChildAt(0).findViewById(R.id.iv_assign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gyms = dialog.findViewById(R.id.rv_allorg);
        idleUntil(() -> gyms.getChildCount() == 1);
        CheckBox main = gyms.getChildAt(0).findViewById(R.id.chk_select);
        assertFalse(main.isChecked());
        main.setChecked(true);
        // the row is bound again (as the library does when a row comes back into view): the tick stays
        gyms.getAdapter().notifyItemRangeChanged(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_submit).performClick();
        toast("Product assigned successfully");
        assertEquals(",1,", server.value("SELECT org_ids FROM product WHERE name = 'Shaker'"));
        // With its only product assigned, the unassigned list reloads empty and reports that
        // nothing was found.
        toast("No data Found");
        ((RadioButton) screen.findViewById(R.id.rb_ass)).setChecked(true);
        // The assigned list now has two rows, the newly assigned product first with its gym's
        // name.
        assertEquals("Shaker Olympia Main", line(products(2, "Shaker"), 0, R.id.tvName, R.id.tvAssignedGym));
    }

    /** Submitted before its list of gyms is in, the dialog gives the product to no gym. */
    @Test
    public void theAssignDialogSubmittedBeforeItsGymsShowAssignsNone() throws Exception {
        unassigned(1, "Shaker").getChildAt(0).findViewById(R.id.iv_assign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        toast("Product assigned successfully");
        // The submit still succeeds but stores only ",", an empty gym list.
        assertEquals(",", server.value("SELECT org_ids FROM product WHERE name = 'Shaker'"));
    }
}
