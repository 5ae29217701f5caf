package com.talvaza.ggmsmultigym.amodule.application.unit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnitManageTest extends ShopScreens {

    UnitManage screen;

    @Before
    public void openFromTheDrawer() throws Exception {
        server.update("INSERT INTO unit (gym_id, name) VALUES (1, 'Bottle'), (1, 'Piece')");
        product(category("Drinks"), "Water", true, 20, 10);
        screen = start(UnitManage.class, tapDrawer(dashboard(), R.id.manageUnit));
    }

    @Test
    public void addsRenamesAndDeletesUnitsButKeepsOneInUse() throws Exception {
        RecyclerView units = rowsOf(screen, R.id.rvUnit, 2);
        assertEquals("Bottle", text(units, 0, R.id.tv_unitName));
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        AddUnit add = next(AddUnit.class);
        ((EditText) add.findViewById(R.id.etName)).setText("piece");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Unit already exists", snackbar(add));
        ((EditText) add.findViewById(R.id.etName)).setText("Box");
        add.findViewById(R.id.btn_submit).performClick();
        screen = next(UnitManage.class);
        units = rowsOf(screen, R.id.rvUnit, 3);

        units.getChildAt(2).findViewById(R.id.iv_edit).performClick();
        AddUnit edit = next(AddUnit.class);
        assertEquals("Piece", text(edit.findViewById(R.id.etName)));
        ((EditText) edit.findViewById(R.id.etName)).setText("Pcs");
        edit.findViewById(R.id.btn_submit).performClick();
        screen = next(UnitManage.class);
        units = rowsOf(screen, R.id.rvUnit, 3);
        assertEquals("Bottle Box Pcs", text(units, 0, R.id.tv_unitName) + " " + text(units, 1, R.id.tv_unitName) + " "
                + text(units, 2, R.id.tv_unitName));
        assertEquals("Pcs", server.value("SELECT unit_type FROM product WHERE name = 'Water'"));

        units.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The unit is in use, so it can not be deleted", snackbar(screen));
        units.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals("Do you want to Delete Box ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        units = rowsOf(screen, R.id.rvUnit, 2);
        assertEquals("Bottle,Pcs", server.value("SELECT LISTAGG(name, ',') WITHIN GROUP (ORDER BY name) FROM unit"));
    }
}
