/*
 * Exercises the website section reached from the drawer: adding and editing products, and showing,
 * hiding, editing, adding and deleting team members. The setup points the gym's web_url at the
 * test server and seeds categories, a product and two team members. Every test starts from the
 * shared website dashboard, and the open and categories helpers start the sub-screens and wait for
 * the category spinner.
 */
package com.talvaza.ggmsmultigym.amodule.website.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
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

    /**
     * Each test's setup assigns this before the test body uses it.
     */
    WDashboard website;

    /** The gym's website (webBaseUrl) has two categories, a product and two team members, one of them hidden. */
    @Before
    public void openFromTheDrawer() throws Exception {
        // The website's requests go to the test server's "website" path, so the seeded web tables
        // below are what the screens read.
        server.update("UPDATE gym SET web_url = ? WHERE id = 1", server.url() + "website");
        server.update("INSERT INTO web_category (name) VALUES ('Supplements'), ('Apparel')");
        server.update("INSERT INTO web_product (name, category, content, image) VALUES ('Whey', 1, 'Protein powder', '')");
        // Status '1' shows as Showing and '0' as Hidden.
        server.update("INSERT INTO web_team (name, content, status) VALUES ('Asha', 'Head coach', '1'), ('Vikram', 'Yoga', '0')");
        website = start(WDashboard.class, tapDrawer(dashboard(), R.id.nav_website));
    }

    /**
     * Taps a dashboard button and returns the screen it started, cast to the expected type.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        website.findViewById(button).performClick();
        return next(screen);
    }

    private static Spinner categories(Activity form) {
        Spinner categories = form.findViewById(R.id.sp_category);
        // Two categories are seeded but three entries are waited for, so the spinner holds one
        // entry beyond them.
        idleUntil(() -> categories.getCount() == 3);
        return categories;
    }

    @Test
    public void addsAProductAndUpdatesOneOfTheListedProducts() throws Exception {
        AddProductActivity add = open(R.id.btn_addProduct, AddProductActivity.class);
        // Index 1 is Apparel, as the listed row later shows.
        categories(add).setSelection(1);
        type(add, R.id.prd_name, "Gym Tee");
        type(add, R.id.et_content, "Cotton");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Well Done! Added Successfully.", snackbar(add));
        // After a successful add the name field is cleared for the next entry.
        assertEquals("", text(add.findViewById(R.id.prd_name)));

        // The snackbar's action opens the product list.
        add.findViewById(R.id.snackbar_action).performClick();
        RecyclerView rows = rowsOf(next(ManageProductActivity.class), R.id.rv_list, 2);
        // The new product is listed before the seeded one.
        assertEquals("Gym Tee Apparel Cotton | Whey Supplements Protein powder", line(rows, 0, R.id.tv_name, R.id.tv_category, R.id.tv_content)
                + " | " + line(rows, 1, R.id.tv_name, R.id.tv_category, R.id.tv_content));
        rows.getChildAt(1).performClick();
        AddProductActivity edit = next(AddProductActivity.class);
        Spinner categories = categories(edit);
        // The edit form selects the stored category only after its list loads, so the test waits
        // for it.
        idleUntil(() -> "Supplements".equals(categories.getSelectedItem()));
        assertEquals("Whey", text(edit.findViewById(R.id.prd_name)));
        type(edit, R.id.et_content, "Whey protein, 1 kg");
        edit.findViewById(R.id.btn_update).performClick();
        rows = rowsOf(next(ManageProductActivity.class), R.id.rv_list, 2);
        // The update changes the existing row in place, and the row count stays at two.
        assertEquals("Whey Supplements Whey protein, 1 kg", line(rows, 1, R.id.tv_name, R.id.tv_category, R.id.tv_content));
    }

    @Test
    public void showsEditsAddsAndDeletesTheTeam() throws Exception {
        RecyclerView rows = rowsOf(open(R.id.btn_manageTeam, ManageTeamActivity.class), R.id.rv_list, 2);
        assertEquals("Asha Showing | Vikram Hidden", line(rows, 0, R.id.tv_name, R.id.tv_status) + " | " + line(rows, 1, R.id.tv_name, R.id.tv_status));
        rows.getChildAt(1).findViewById(R.id.iv_show).performClick();
        // Tapping show flips the hidden member to Showing without changing the row count.
        idleUntil(() -> rows.getChildCount() == 2 && text(rows, 1, R.id.tv_status).equals("Showing"));
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes the first member.
        idleUntil(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AddTeamActivity edit = next(AddTeamActivity.class);
        type(edit, R.id.et_content, "Yoga and pilates");
        edit.findViewById(R.id.btn_submit).performClick();
        shadowOf(next(ManageTeamActivity.class)).clickMenuItem(R.id.menu_addItem);
        AddTeamActivity add = next(AddTeamActivity.class);
        type(add, R.id.et_name, "Rohit");
        add.findViewById(R.id.btn_submit).performClick();
        // A name alone is refused with a toast, so content is required.
        toast("Content is required");
        type(add, R.id.et_content, "Strength coach");
        add.findViewById(R.id.btn_submit).performClick();
        RecyclerView now = rowsOf(next(ManageTeamActivity.class), R.id.rv_list, 2);
        // The edited content is saved, and a newly added member shows as Showing.
        assertEquals("Vikram Yoga and pilates Showing | Rohit Strength coach Showing", line(now, 0, R.id.tv_name, R.id.tv_content, R.id.tv_status)
                + " | " + line(now, 1, R.id.tv_name, R.id.tv_content, R.id.tv_status));
    }
}
