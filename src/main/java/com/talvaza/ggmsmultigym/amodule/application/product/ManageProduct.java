/*
 * Shows a gym's products fetched from the server and lets the user delete one after confirming.
 * onCreate reads the base URL and the gym, user and organisation ids from the "appSession"
 * preferences. It wires a radio group that switches the filter and reloads, then loads once.
 * loadProducts builds the request URL from assFilter, turns the returned JSON array into
 * ProductItem objects and hands them to a fresh ProductAdapter. The adapter's listener either asks
 * for a reload or opens a confirmation that calls deleteProduct, which posts the delete and
 * reloads on success.
 */
package com.talvaza.ggmsmultigym.amodule.application.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageProduct extends AppCompatActivity {
    LinearLayout mainLayout;
    RecyclerView productList;
    /**
     * Replaced with a new list on every load and again when each response arrives, so items from
     * an earlier load never carry over.
     */
    List<ProductItem> products;
    ProductAdapter productAdapter;
    ProgressDialog progressDialog ;

    RadioGroup assTypeGroup;

    String userId, gymId, baseUrl,orgId;
    /**
     * "ass" (compared ignoring case) selects the organisation-filtered URL; any other value
     * selects the recent_added URL.
     */
    String assFilter="ass";
    ProgressBar progressBar;

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so both paths go back to MainActivity
        // the same way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly and finishes this screen instead of relying on the back
        // stack.
        Intent intent = new Intent(ManageProduct.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_product);

        getSupportActionBar().setTitle("Manage Product");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences prefs = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = prefs.getString("userBaseUrl", "");
        prefs.getString("userPermission", "");
        gymId = prefs.getString("gymSubsID", "");
        userId = prefs.getString("userId", "");
        orgId= prefs.getString("selectedorgId", "");
        assTypeGroup = findViewById(R.id.rg_asstype);
        RadioButton assRadioButton = findViewById(R.id.rb_ass);
        RadioButton unassRadioButton = findViewById(R.id.rb_unass);

        mainLayout = findViewById(R.id.mainll);
        productList = findViewById(R.id.rvProduct);
        progressBar = findViewById(R.id.pBar);

        // Each change of selection sets the filter and reloads; ids other than the two buttons
        // fall through the switch and do nothing.
        assTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ass:
                        assFilter = "ass";
                        loadProducts();
                        break;
                    case R.id.rb_unass:
                        assFilter = "unass";
                        loadProducts();
                        break;
                }
            }
        });
        // The first load uses the field's initial value "ass", not the radio button that is
        // checked at start.
        loadProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens AddProduct on top of this screen without finishing it; every item, including this
        // one, still returns the superclass result.
        if (id == R.id.menu_addItem) {
            Intent intent = new Intent(this, AddProduct.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadProducts() {
        String url = "";
        // Hides the list and shows the spinner until the success or error callback swaps them
        // back.
        productList.setVisibility(View.GONE);
        products = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

       if(assFilter.equalsIgnoreCase("ass")){
           // Values are joined in without URL encoding, for example gymId 5 and orgId 9 give
           // baseUrl + "/product.php?gymid=5&org_id=9&type=view".
           url =baseUrl+ "/product.php?gymid=" + gymId + "&org_id=" + orgId + "&type=view";
       }
       else {
           // This branch sends recent_added as a bare flag with no value and omits org_id.
           url = baseUrl+ "/product.php?gymid=" + gymId + "&recent_added&type=view";
       }
         JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray list) {
                        // Rebuilt here because a reload may have started since the request was
                        // sent.
                        products = new ArrayList<>();
                        productList.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        for (int i = 0; i < list.length(); i++) {
                            ProductItem item = new ProductItem();
                            // A missing key throws at that getString; fields read before it stay
                            // set, later ones stay unset, and the partial item is still added
                            // below.
                            try {
                                JSONObject obj = list.getJSONObject(i);
                                item.setProductId(obj.getString("id"));
                                item.setGymIds(obj.getString("gym_id"));
                                item.setReserved(obj.getString("product_cat"));
                                item.setCategoryName(obj.getString("cat_name"));

                                item.setName(obj.getString("name"));
                                item.setBrandName(obj.getString("brand_name"));
                                item.setBarcode(obj.getString("bar_code"));
                                item.setUnit(obj.getString("unit_type"));
                                item.setImage(obj.getString("image"));
                                // Server field "mrp" becomes the purchase price and "rate" the
                                // selling price.
                                item.setPurchasePrice(obj.getString("mrp"));
                                item.setDescription(obj.getString("description"));
                                item.setSellingPrice(obj.getString("rate"));
                                item.setStockable(obj.getString("stockable"));
                                item.setAssignedGym(obj.getString("gym_names"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            products.add(item);

                        }
                        // A new adapter is built on every response, replacing the previous one and
                        // its listener.
                        productAdapter = new ProductAdapter(ManageProduct.this, products, false, "",new ProductAdapter.CartChangeListener() {
                            @Override
                            public void onCartChanged(String productId,String name) {
                                // Empty id and name ask for a reload; otherwise confirm deletion
                                if(productId.equals("") && name.equals("")) {
                                    loadProducts();
                                }
                                else{
                                    // The dialog cannot be cancelled, so the user must choose;
                                    // only Yes deletes, and the id is the one captured for that
                                    // row.
                                    new AlertDialog.Builder(ManageProduct.this, R.style.MyDialogTheme)
                                            .setTitle("Confirm?")
                                            .setMessage("Do you want to Delete "+name+" ?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    deleteProduct(productId);
                                                }})
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }})
                                            .setCancelable(false)
                                            .show();
                                }
                            }
                        });
                        productList.setAdapter(productAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, including network errors, hides both the list and the
                        // spinner and shows the same "No data Found" message.
                        progressBar.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                        AddMember.showMessage(ManageProduct.this, "No data Found", "e");
                    }
                });
        // Volley runs the request on the shared queue and delivers both callbacks on the main
        // thread, so they can touch views directly.
        VolleyQueue.get(ManageProduct.this).add(request);

    }

    private void deleteProduct(final String id){
        // Each delete creates a new dialog in the field; both callbacks dismiss whichever dialog
        // the field holds at that time.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        // Uri.Builder encodes each query value; the parameters travel in the query string although
        // the request is a POST with no body.
        Uri.Builder builder = Uri.parse(baseUrl+"/product.php").buildUpon();
        builder.appendQueryParameter("type", "delete");
        builder.appendQueryParameter("id", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);
        String deleteProductUrl = builder.build().toString();

        StringRequest request;
        // method 1 is a POST request
        request = new StringRequest(1, deleteProductUrl.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The dialog is dismissed first, so a JSONException below leaves the screen usable
                // but shows nothing.
                JsonResponseParser responseParser = new JsonResponseParser(response);
                JSONObject jsonObject = responseParser.getJsonObject();
                try {
                    // Success is signalled by the string "false" in "error"; then the list is
                    // reloaded so the deleted product disappears.
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(ManageProduct.this, "Deleted Successfully", "s");
                        loadProducts();
                    } else {
                        String erroMsg = jsonObject.getString("error_msg");
                        // The server's error_msg is shown in a long Snackbar anchored to the main
                        // layout.
                        Snackbar.make(mainLayout, erroMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and the list is
                // not reloaded.
                progressDialog.dismiss();
            }

        })
        {
        };
        VolleyQueue.get(this).add(request);
    }

}
