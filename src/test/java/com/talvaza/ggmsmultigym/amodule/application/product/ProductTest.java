package com.talvaza.ggmsmultigym.amodule.application.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends ShopScreens {

    String drinks, water;
    ManageProduct screen;

    /** Drinks with Water (assigned to Olympia Main) and the unassigned Shaker; the clerk's product list. */
    @Before
    public void openFromTheDrawer() throws Exception {
        drinks = category("Drinks");
        category("Gear");
        server.update("INSERT INTO unit (gym_id, name) VALUES (1, 'Piece'), (1, 'Bottle')");
        water = product(drinks, "Water", true, 20, 10);
        server.update("UPDATE product SET bar_code = '8901', description = 'Mineral water', unit_type = 'Bottle' WHERE id = ?", water);
        server.update("INSERT INTO product (gym_id, cat_id, name, rate, mrp, stockable) VALUES (1, ?, 'Shaker', 300, 200, '0')", drinks);
        screen = start(ManageProduct.class, tapDrawer(dashboard(), R.id.manageProduct));
        rowsOf(screen, R.id.rvProduct, 1);
    }

    /** Waits until the list shows count rows, the first of them named first. */
    private RecyclerView products(int count, String first) {
        RecyclerView list = screen.findViewById(R.id.rvProduct);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == count && text(list, 0, R.id.tvName).equals(first));
        return list;
    }

    @Test
    public void listsTheGymsProductsAndDeletesOneThatIsInNoBill() throws Exception {
        RecyclerView list = products(1, "Water");
        assertEquals("Water Acme Bottle YES 10 20 Olympia Main", text(list, 0, R.id.tvName) + " " + text(list, 0, R.id.tvBName) + " "
                + text(list, 0, R.id.tvUnit) + " " + text(list, 0, R.id.tvStockable) + " " + text(list, 0, R.id.tvPP) + " "
                + text(list, 0, R.id.tvSP) + " " + text(list, 0, R.id.tvAssignedGym));
        bill("in", "Supplier", water, 5, 10);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Delete Water ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The product is in bills, so it can not be deleted", snackbar(screen));

        ((RadioButton) screen.findViewById(R.id.rb_unass)).setChecked(true);
        list = products(1, "Shaker");
        assertEquals("Shaker NO", text(list, 0, R.id.tvName) + " " + text(list, 0, R.id.tvStockable));
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Deleted Successfully");
        assertEquals("Water", server.value("SELECT LISTAGG(name, ',') FROM product"));
    }

    @Test
    public void addsAProductThatWaitsUnassigned() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        AddProduct form = next(AddProduct.class);
        Spinner categories = form.findViewById(R.id.spCategory);
        Spinner units = form.findViewById(R.id.spUnit);
        idleUntil(() -> categories.getCount() == 3 && units.getCount() == 3);
        ((EditText) form.findViewById(R.id.etPName)).setText("Protein Bar");
        ((EditText) form.findViewById(R.id.etBName)).setText("FitCo");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Category", snackbar(form));
        categories.setSelection(2);
        units.setSelection(2);
        ((EditText) form.findViewById(R.id.etBarcode)).setText("4455");
        ((EditText) form.findViewById(R.id.etSellingPrice)).setText("60");
        ((EditText) form.findViewById(R.id.etPurchasePrice)).setText("40");
        ((EditText) form.findViewById(R.id.etDesc)).setText("Chocolate");
        ((RadioButton) form.findViewById(R.id.rbYes)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        ManageProduct again = next(ManageProduct.class);
        assertEquals("Product added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Protein Bar Gear FitCo 4455 Piece 40 60 1 Chocolate ,", server.value("SELECT p.name || ' ' || c.name || ' ' ||"
                + " brand_name || ' ' || bar_code || ' ' || unit_type || ' ' || CAST(mrp AS INT) || ' ' || CAST(rate AS INT) || ' ' ||"
                + " stockable || ' ' || description || ' ' || p.org_ids FROM product p JOIN product_cat c ON c.id = p.cat_id WHERE p.name = 'Protein Bar'"));
        screen = again;
        products(1, "Water");
        ((RadioButton) again.findViewById(R.id.rb_unass)).setChecked(true);
        products(2, "Protein Bar");
    }

    @Test
    public void theEditFormShowsTheProductsBarcodeDescriptionAndCategoryAndSavesTheChange() throws Exception {
        products(1, "Water").getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddProduct form = next(AddProduct.class);
        assertEquals("8901", text(form.findViewById(R.id.etBarcode)));
        assertEquals("Mineral water", text(form.findViewById(R.id.etDesc)));
        Spinner categories = form.findViewById(R.id.spCategory);
        Spinner units = form.findViewById(R.id.spUnit);
        idleUntil(() -> categories.getCount() == 3 && units.getCount() == 3);
        assertEquals("Drinks", categories.getSelectedItem());
        assertEquals("Bottle", units.getSelectedItem());
        ((EditText) form.findViewById(R.id.etSellingPrice)).setText("25");
        form.findViewById(R.id.btn_submit).performClick();
        next(ManageProduct.class);
        assertEquals("Water Drinks 8901 Mineral water 25 ,1,", server.value("SELECT p.name || ' ' || c.name || ' ' || bar_code || ' ' ||"
                + " description || ' ' || CAST(rate AS INT) || ' ' || p.org_ids FROM product p JOIN product_cat c ON c.id = p.cat_id WHERE p.id = ?", water));
    }

    @Test
    public void assignsAnUnassignedProductToTheGym() throws Exception {
        ((RadioButton) screen.findViewById(R.id.rb_unass)).setChecked(true);
        RecyclerView list = products(1, "Shaker");
        list.getChildAt(0).findViewById(R.id.iv_assign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gyms = dialog.findViewById(R.id.rv_allorg);
        idleUntil(() -> gyms.getChildCount() == 1);
        CheckBox main = gyms.getChildAt(0).findViewById(R.id.chk_select);
        assertTrue(!main.isChecked());
        main.setChecked(true);
        dialog.findViewById(R.id.tv_submit).performClick();
        toast("Product assigned successfully");
        assertEquals(",1,", server.value("SELECT org_ids FROM product WHERE name = 'Shaker'"));
        toast("No data Found");
        ((RadioButton) screen.findViewById(R.id.rb_ass)).setChecked(true);
        list = products(2, "Shaker");
        assertEquals("Shaker Olympia Main", text(list, 0, R.id.tvName) + " " + text(list, 0, R.id.tvAssignedGym));
    }
}
