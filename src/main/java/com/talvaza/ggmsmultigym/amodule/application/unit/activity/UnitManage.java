/*
 * Lists the gym's units and deletes them, with a menu entry that opens AddUnit for a new unit.
 * onCreate reads the session values and calls loadUnits, which fetches unitapi.php?type=view,
 * turns each JSON object into a Unit and installs a fresh UnitAdapter. The adapter's delete
 * callback either reloads the list or asks for confirmation and calls deleteUnit, and a successful
 * delete calls loadUnits again. Both requests share the progressDialog field, and both back and up
 * go to MainActivity.
 */
package com.talvaza.ggmsmultigym.amodule.application.unit.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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

public class UnitManage extends AppCompatActivity {
    /**
     * Replaced by a new list on every loadUnits call and handed to the adapter built for that
     * load.
     */
    List<com.talvaza.ggmsmultigym.base.application.unit.adapter.Unit> units;
    RecyclerView unitList;
    com.talvaza.ggmsmultigym.base.application.unit.adapter.UnitAdapter unitAdapter;
    /**
     * Holds only the most recent dialog, because deleteUnit and loadUnits each create a new one
     * and overwrite this field.
     */
    ProgressDialog progressDialog;
    String baseUrl, gymId, userId;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_unit);
        getSupportActionBar().setTitle("Manage Unit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        pref.getString("userPermission", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");
        pref.getString("selectedorgId", "");

        mainLayout = findViewById(R.id.mainll);
        unitList = findViewById(R.id.rvUnit);

        // Loading starts here, so the list is fetched anew every time this activity is created,
        // including when AddUnit starts it after a save.
        loadUnits();
    }

    /**
     * Sends a POST with type=delete and the unit id, gym id and user id as query parameters; the
     * reply is checked with the same "error" equals "false" test as in AddUnit.
     */
    private void deleteUnit(String id) {
        progressDialog = new ProgressDialog(UnitManage.this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        String reqUrl = baseUrl + "/unitapi.php";
        Uri.Builder b = Uri.parse(reqUrl).buildUpon();
        b.appendQueryParameter("type", "delete");
        b.appendQueryParameter("id", id);
        b.appendQueryParameter("gymid", gymId);
        b.appendQueryParameter("log_by", userId);
        String finalUrl = b.build().toString();

        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, finalUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing before loadUnits matters, because loadUnits replaces
                        // progressDialog; dismissing afterwards would close the new loading dialog
                        // instead of this one.
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                // The success text is fixed here rather than taken from "msg";
                                // loadUnits then rebuilds the list without the deleted unit.
                                AddMember.showMessage(UnitManage.this, "Deleted Successfully", "s");
                                loadUnits();

                            } else {
                                String msg = jsonObject.getString("msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed delete only closes the dialog and leaves the current list
                        // unchanged.
                        progressDialog.dismiss();
                    }
                }) {
        };
        VolleyQueue.get(UnitManage.this).add(stringRequest);
    }

    private void loadUnits() {
        // The list stays hidden until a response arrives, and it remains hidden if the request
        // fails.
        unitList.setVisibility(View.GONE);


        units = new ArrayList<>();
        progressDialog = new ProgressDialog(UnitManage.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // gymId is joined in without encoding, unlike the Uri.Builder URLs; the one-argument
        // JsonArrayRequest constructor sends a GET and expects a JSON array body.
        String url = baseUrl + "/unitapi.php?gymid=" + gymId + "&type=view";
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        unitList.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        // An empty array gives an empty list and an empty adapter, not the error
                        // branch.
                        for (int i = 0; i < response.length(); i++) {
                            com.talvaza.ggmsmultigym.base.application.unit.adapter.Unit unit = new com.talvaza.ggmsmultigym.base.application.unit.adapter.Unit();
                            JSONObject jb;
                            // If an element is not an object or lacks "id" or "unit", the
                            // exception is printed and the Unit is still added with whatever
                            // fields were set before it, so the list length always equals the
                            // array length.
                            try {
                                jb = response.getJSONObject(i);
                                unit.setId(jb.getString("id"));
                                unit.setUnitName(jb.getString("unit"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            units.add(unit);
                        }

                        // Each load builds a new adapter and callback, replacing the previous ones
                        // on the RecyclerView.
                        unitAdapter = new com.talvaza.ggmsmultigym.base.application.unit.adapter.UnitAdapter(UnitManage.this, units, new com.talvaza.ggmsmultigym.base.application.unit.adapter.UnitAdapter.OnDeleteListener() {
                            @Override
                            public void onDelete(String id, String name) {
                                // empty id and name ask for a reload
                                if (id.equals("") && name.equals("")) {
                                    loadUnits();

                                } else {
                                    // The dialog cannot be dismissed with back or an outside tap,
                                    // so only Yes, which calls deleteUnit with the captured id, or
                                    // No, which does nothing, closes it.
                                    new AlertDialog.Builder(UnitManage.this, R.style.MyDialogTheme)
                                            .setTitle("Confirm?")
                                            .setMessage("Do you want to Delete " + name + " ?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    deleteUnit(id);
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            }).setCancelable(false).show();
                                }

                            }
                        });
                        unitList.setAdapter(unitAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        unitList.setVisibility(View.GONE);
                        // Any Volley error, including a network failure, is reported as no data.
                        AddMember.showMessage(UnitManage.this, "No data Found", "e");

                    }
                });

        VolleyQueue.get(UnitManage.this).add(request);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AddUnit is started without a "unitData" extra, so it opens in add mode, and this screen
        // is not finished.
        if (item.getItemId() == R.id.menu_addItem) {
            startActivity(new Intent(UnitManage.this, AddUnit.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(UnitManage.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
