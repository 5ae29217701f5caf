/*
 * Robolectric test of the product category screen. The list shows only categories whose org_ids
 * include branch 1, and the add dialog stores a new one for branch 1. Deleting asks for
 * confirmation and succeeds only for a category without products.
 */
package com.talvaza.ggmsmultigym.amodule.application.productCategory.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ManageProductCategoryTest extends ShopScreens {

    @Test
    public void addsACategoryForTheGymAndDeletesOnlyOneWithoutProducts() throws Exception {
        product(category("Drinks"), "Water", true, 20, 10);
        // A category limited to branch 2, which the branch-1 list must not show.
        server.update("INSERT INTO product_cat (gym_id, name, org_ids) VALUES (1, 'East Only', ',2,')");
        ManageProductCategory screen = start(ManageProductCategory.class, tapDrawer(dashboard(), R.id.manageProductCategory));
        // rowsOf waits until the list shows the given number of rows.
        RecyclerView categories = rowsOf(screen, R.id.rv_category, 1);
        assertEquals("Drinks Olympia Main", text(categories, 0, R.id.tv_catName) + " " + text(categories, 0, R.id.tv_catGyms));

        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(add).getView();
        name.setText("Supplements");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        categories = rowsOf(screen, R.id.rv_category, 2);
        // A new category is stored with org_ids ",1,", the signed-in branch.
        assertEquals(",1,", server.value("SELECT org_ids FROM product_cat WHERE name = 'Supplements'"));

        // Tries to delete both rows; the category holding a product is refused, so whichever order
        // the rows have, only the empty one goes.
        for (int row : new int[]{0, 1}) {
            categories.getChildAt(row).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        toast("Category deleted successfully");
        categories = rowsOf(screen, R.id.rv_category, 1);
        assertEquals("Drinks", text(categories, 0, R.id.tv_catName));
    }
}
