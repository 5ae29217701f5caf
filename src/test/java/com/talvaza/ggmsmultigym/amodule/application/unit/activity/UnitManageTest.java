/*
 * Walks the unit manager through adding, renaming and deleting units. It expects a
 * case-insensitive duplicate check, a rename that carries through to products, and a refusal to
 * delete a unit a product uses. save and names are small helpers for the form and for reading the
 * first three rows.
 */
package com.talvaza.ggmsmultigym.amodule.application.unit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnitManageTest extends ShopScreens {

    /**
     * Returns the form so the caller can read the snackbar when the save is refused and the form
     * stays open.
     */
    private static AddUnit save(AddUnit form, String name) {
        type(form, R.id.etName, name);
        form.findViewById(R.id.btn_submit).performClick();
        return form;
    }

    private static String names(RecyclerView units) {
        // Reads the name of the first three rows, so at least three rows must be bound.
        return line(units, 0, R.id.tv_unitName) + " " + line(units, 1, R.id.tv_unitName) + " " + line(units, 2, R.id.tv_unitName);
    }

    @Test
    public void addsRenamesAndDeletesUnitsButKeepsOneInUse() throws Exception {
        server.update("INSERT INTO unit (gym_id, name) VALUES (1, 'Bottle'), (1, 'Piece')");
        // The product Water uses the unit Piece, as the unit_type check after the rename shows;
        // this makes Piece the unit that cannot be deleted.
        product(category("Drinks"), "Water", true, 20, 10);
        UnitManage screen = start(UnitManage.class, tapDrawer(dashboard(), R.id.manageUnit));
        rowsOf(screen, R.id.rvUnit, 2);
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        AddUnit add = next(AddUnit.class);
        // "piece" is refused against the stored "Piece", so the duplicate check ignores case.
        assertEquals("Unit already exists", snackbar(save(add, "piece")));
        save(add, "Box");
        RecyclerView units = rowsOf(next(UnitManage.class), R.id.rvUnit, 3);
        // The list is alphabetical: Box sits between Bottle and Piece.
        assertEquals("Bottle Box Piece", names(units));

        units.getChildAt(2).findViewById(R.id.iv_edit).performClick();
        AddUnit edit = next(AddUnit.class);
        assertEquals("Piece", text(edit.findViewById(R.id.etName)));
        save(edit, "Pcs");
        screen = next(UnitManage.class);
        units = rowsOf(screen, R.id.rvUnit, 3);
        // Renaming Piece to Pcs also rewrites the product's unit_type.
        assertEquals("Bottle Box Pcs Pcs", names(units) + " " + server.value("SELECT unit_type FROM product WHERE name = 'Water'"));

        units.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation is accepted, but the in-use unit is still kept and a snackbar explains
        // why.
        assertEquals("The unit is in use, so it can not be deleted", snackbar(screen));
        units.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals("Do you want to Delete Box ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rowsOf(screen, R.id.rvUnit, 2);
        // The ordered LISTAGG shows that only Box was removed.
        assertEquals("Bottle,Pcs", server.value("SELECT LISTAGG(name, ',') WITHIN GROUP (ORDER BY name) FROM unit"));
    }
}
