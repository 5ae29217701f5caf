/*
 * onCreate reads the session once and loads the list through ListLoader. A tap on a row and the
 * Save button of the add dialog both lead to saveCategory, which posts to the same product_cat.php
 * with a type of add or delete and reloads the list from its callback. The list is therefore
 * refreshed only after a change goes through, never when the screen comes back. Back and the Up
 * arrow both go to MainActivity instead of the previous screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.productCategory.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.shared.application.category.list.Category;
import com.talvaza.ggmsmultigym.shared.application.category.list.CategoryAdapter;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the product categories of the selected gym (product_cat.php, as AddProduct and
 * AddInventoryNew read them). The menu adds a category by name; tapping one offers to delete it.
 */
public class ManageProductCategory extends AppCompatActivity {
    RecyclerView categoryList;
    /**
     * Session values read once in onCreate; orgId is also checked before adding a category.
     */
    String baseUrl, gymId, userId, orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_product_category);
        getSupportActionBar().setTitle("Manage Product Category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");
        orgId = pref.getString("selectedorgId", "");

        categoryList = findViewById(R.id.rv_category);
        // Loaded once here and not on resume; later reloads come only from saveCategory.
        loadCategories();
    }

    private void loadCategories() {
        // type=view asks the same script for the list that add and delete change.
        String url = baseUrl + "/product_cat.php?gymid=" + gymId + "&org_id=" + orgId + "&type=view";
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<Category> categories = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // A row missing any of the five keys is logged and left out, while the other
                    // rows still show.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Category category = new Category();
                        category.setId(obj.getString("id"));
                        category.setName(obj.getString("product_cat"));
                        category.setImage(obj.getString("product_img"));
                        category.setGymId(obj.getString("gym_id"));
                        category.setGymNames(obj.getString("gym_names"));
                        categories.add(category);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new CategoryAdapter is built on each load, so the delete listener always works
                // with ids from the current rows.
                categoryList.setAdapter(new CategoryAdapter(ManageProductCategory.this, categories, false,
                        new CategoryAdapter.CategorySelectionListener() {
                            @Override
                            public void onCategorySelected(final String catId, String catName) {
                                // Deletion asks first. Only Yes sends the request, and it passes
                                // an empty name because delete uses just the id.
                                new AlertDialog.Builder(ManageProductCategory.this, R.style.MyDialogTheme)
                                        .setTitle("Confirm?")
                                        .setMessage("Do you want to Delete " + catName + " ?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveCategory("delete", catId, "");
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, null)
                                        .show();
                            }
                        }));
                return categories.size();
            }
        });
    }

    /** type "add" sends the new name, "delete" the id; either way the list is reloaded after. */
    private void saveCategory(String type, String id, String name) {
        // Adding a category named X sends type=add, product_cat, org_id, gymid and log_by.
        // Deleting id 7 sends type=delete, id, gymid and log_by, with no org_id.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        if (type.equals("add")) {
            params.put("product_cat", name);
            params.put("org_id", orgId);
        } else {
            params.put("id", id);
        }
        params.put("gymid", gymId);
        params.put("log_by", userId);
        // FormSender.send is given loadCategories as its callback, so the list reloads only when
        // that callback runs.
        FormSender.send(this, baseUrl + "/product_cat.php", params, new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addItem) {
            // An orgId containing all means no single gym is chosen, and a category is added only
            // once one is. Deleting is not checked this way.
            if (orgId.contains("all")) {
                AddMember.showMessage(this, "Please select a Gym", "e");
                return true;
            }
            // The name box is built in code and captured by the dialog's Save listener.
            final EditText nameInput = new EditText(this);
            nameInput.setHint("Category Name");
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle("Add Category")
                    .setView(nameInput)
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String name = nameInput.getText().toString().trim();
                            // The name is trimmed, so one made only of spaces is refused with a
                            // message and no request is sent.
                            if (name.equals("")) {
                                AddMember.showMessage(ManageProductCategory.this, "Please insert Category name", "e");
                            } else {
                                saveCategory("add", "", name);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Returning true marks the item as handled, so the superclass does not act on it.
            return true;
        }
        // Up is routed through onBackPressed, so both lead to MainActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this screen instead of going back, so leaving always
        // lands on the dashboard.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
