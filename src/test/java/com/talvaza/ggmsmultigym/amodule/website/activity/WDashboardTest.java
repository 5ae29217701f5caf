package com.talvaza.ggmsmultigym.amodule.website.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.AddProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.ManageProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.AddTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.ManageTeamActivity;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WDashboardTest extends ShopScreens {

    WDashboard website;

    /** The gym's website is reached at webBaseUrl; it has two categories, a product and two team members. */
    @Before
    public void openFromTheDrawer() throws Exception {
        server.update("UPDATE gym SET web_url = ? WHERE id = 1", server.url() + "website");
        server.update("INSERT INTO web_category (name) VALUES ('Supplements'), ('Apparel')");
        server.update("INSERT INTO web_product (name, category, content, image) VALUES ('Whey', 1, 'Protein powder', '')");
        server.update("INSERT INTO web_team (name, content, mobile, email, address, image, status) VALUES"
                + " ('Asha', 'Head coach', '9000000301', 'asha@olympia.example', 'Pune', '', '1'), ('Vikram', 'Yoga', '', '', '', '', '0')");
        website = start(WDashboard.class, tapDrawer(dashboard(), R.id.nav_website));
    }

    private <T extends android.app.Activity> T open(int button, Class<T> screen) {
        website.findViewById(button).performClick();
        return next(screen);
    }

    @Test
    public void addsAProductToTheWebsite() throws Exception {
        AddProductActivity add = open(R.id.btn_addProduct, AddProductActivity.class);
        Spinner categories = add.findViewById(R.id.sp_category);
        idleUntil(() -> categories.getCount() == 3);
        ((EditText) add.findViewById(R.id.prd_name)).setText("Gym Tee");
        ((EditText) add.findViewById(R.id.et_content)).setText("Cotton");
        categories.setSelection(1);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Well Done! Added Successfully.", snackbar(add));
        assertEquals("Gym Tee Apparel Cotton", server.value("SELECT p.name || ' ' || c.name || ' ' || p.content FROM web_product p"
                + " JOIN web_category c ON c.id = p.category WHERE p.name = 'Gym Tee'"));
        assertEquals("", text(add.findViewById(R.id.prd_name)));
    }

    @Test
    public void listsTheWebsitesProductsAndUpdatesOne() throws Exception {
        ManageProductActivity products = open(R.id.btn_manageProduct, ManageProductActivity.class);
        RecyclerView rows = rowsOf(products, R.id.rv_list, 1);
        assertEquals("Whey Supplements Protein powder", text(rows, 0, R.id.tv_name) + " " + text(rows, 0, R.id.tv_category) + " "
                + text(rows, 0, R.id.tv_content));
        rows.getChildAt(0).performClick();
        AddProductActivity edit = next(AddProductActivity.class);
        assertEquals("Whey", text(edit.findViewById(R.id.prd_name)));
        Spinner categories = edit.findViewById(R.id.sp_category);
        idleUntil(() -> categories.getCount() == 3 && "Supplements".equals(categories.getSelectedItem()));
        ((EditText) edit.findViewById(R.id.et_content)).setText("Whey protein, 1 kg");
        edit.findViewById(R.id.btn_update).performClick();
        rows = rowsOf(next(ManageProductActivity.class), R.id.rv_list, 1);
        assertEquals("Whey protein, 1 kg", text(rows, 0, R.id.tv_content));
    }

    @Test
    public void managesTheWebsitesTeam() throws Exception {
        ManageTeamActivity team = open(R.id.btn_manageTeam, ManageTeamActivity.class);
        RecyclerView rows = rowsOf(team, R.id.rv_list, 2);
        assertEquals("Asha Showing | Vikram Hidden", text(rows, 0, R.id.tv_name) + " " + text(rows, 0, R.id.tv_status) + " | "
                + text(rows, 1, R.id.tv_name) + " " + text(rows, 1, R.id.tv_status));
        rows.getChildAt(1).findViewById(R.id.iv_show).performClick();
        idleUntil(() -> rows.getChildCount() == 2 && text(rows, 1, R.id.tv_status).equals("Showing"));
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddTeamActivity edit = next(AddTeamActivity.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("Yoga and pilates");
        edit.findViewById(R.id.btn_submit).performClick();
        team = next(ManageTeamActivity.class);
        shadowOf(team).clickMenuItem(R.id.menu_addItem);
        AddTeamActivity add = next(AddTeamActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Rohit");
        add.findViewById(R.id.btn_submit).performClick();
        toast("Content is required");
        ((EditText) add.findViewById(R.id.et_content)).setText("Strength coach");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("9000000302");
        add.findViewById(R.id.btn_submit).performClick();
        RecyclerView now = rowsOf(next(ManageTeamActivity.class), R.id.rv_list, 2);
        assertEquals("Vikram Yoga and pilates Showing | Rohit Strength coach Showing", text(now, 0, R.id.tv_name) + " "
                + text(now, 0, R.id.tv_content) + " " + text(now, 0, R.id.tv_status) + " | " + text(now, 1, R.id.tv_name) + " "
                + text(now, 1, R.id.tv_content) + " " + text(now, 1, R.id.tv_status));
    }
}
