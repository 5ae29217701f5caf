/*
 * Lists a gym's member measurements fetched from the server in a RecyclerView, and lets the user
 * delete one or open the add screen. onCreate reads session values from the "appSession"
 * preferences, then loadMeasurements fetches a JSON array, turns each element into a
 * MeasurementItem and binds a fresh MeasurementAdapter. The adapter's MeasurementListener
 * callback, onMemberSelected, asks for confirmation before deleteMeasurement sends the delete and,
 * on success, reloads the whole list. Both requests share the one progressDialog field, which each
 * call replaces with a new dialog before showing it.
 */
package com.talvaza.ggmsmultigym.amodule.application.measurement.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementAdapter;
import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementItem;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's MeasurementListener, so row actions reach this activity through
 * onMemberSelected.
 */
public class ManageMeasurement extends AppCompatActivity implements MeasurementAdapter.MeasurementListener {

    /**
     * Session values filled once in onCreate, each defaulting to "" when the key is missing;
     * permissions is a comma-delimited string checked in onCreateOptionsMenu.
     */
    String userId, orgId, gymSubsId, permissions, baseUrl;

    RecyclerView recyclerView;
    MeasurementAdapter adapter;
    List<MeasurementItem> measurements;
    ProgressDialog progressDialog;
    LinearLayout mainLayout;

    /**
     * Sends a delete for the given id and dismisses the progress dialog whatever the outcome; the
     * list on screen only changes when the server reports success.
     */
    private void deleteMeasurement(String memberId) {

        progressDialog = new ProgressDialog(ManageMeasurement.this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        // The id, gym and logged-in user go in the query string even though the request is a POST,
        // so the body stays empty.
        String url = baseUrl + "/update_measurement.php";
        Uri.Builder builder1 = Uri.parse(url).buildUpon();
        builder1.appendQueryParameter("delete", memberId);
        builder1.appendQueryParameter("gymid", gymSubsId);
        builder1.appendQueryParameter("log_by", userId);


        String url1 = builder1.build().toString();
        // Any literal space still in the URL, for example from baseUrl, is turned into %20 before
        // Volley sends it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url1.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse (String response) {
                        progressDialog.dismiss();
                        final JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();
                        try {
                            // Success only when the "error" field reads "false"; a missing field
                            // throws JSONException and ends in the catch with no message shown.
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(ManageMeasurement.this, "Measurement Deleted Successfully", "s");

                                // Refetches the full list instead of removing the row locally, so
                                // the screen matches the server after a delete.
                                loadMeasurements();
                            } else {
                                // Server-side failures show the server's own error_msg text in a
                                // Snackbar anchored on mainLayout.
                                String message = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                // Network or HTTP failures only close the dialog; no message is shown and the list
                // is left as it was.
                progressDialog.dismiss();
            }
        }) {
        };
        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Replaces the list and shows it again from scratch on every call, so it is also used as the
     * refresh after a delete.
     */
    private void loadMeasurements() {
        measurements = new ArrayList<>();
        // Values are concatenated without URL-encoding; with empty session values this becomes
        // "/view_measurement.php?gymid=&org_id=".
        String url = baseUrl + "/view_measurement.php?gymid=" + gymSubsId + "&org_id=" + orgId;
        // The list stays hidden until a response arrives, then becomes visible only on success.
        recyclerView.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(ManageMeasurement.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse (JSONArray response) {
                progressDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                // Each array element becomes one row, in server order.
                for (int x = 0; x < response.length(); x++) {
                    MeasurementItem dataItem = new MeasurementItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(x);
                        dataItem.setMeasurementId(jsonObject.getString("id"));
                        dataItem.setMemberId(jsonObject.getString("member_id"));
                        dataItem.setMemId(jsonObject.getString("mem_id"));
                        dataItem.setGymId(jsonObject.getString("gym_id"));
                        dataItem.setMemberName(jsonObject.getString("member_name"));
                        dataItem.setAssignDate(jsonObject.getString("date"));
                        dataItem.setStartDate(jsonObject.getString("start_date"));
                        dataItem.setEndDate(jsonObject.getString("expiry_date"));
                        dataItem.setHeight(jsonObject.getString("height"));
                        dataItem.setWeight(jsonObject.getString("weight"));
                        dataItem.setNeck(jsonObject.getString("neck"));
                        dataItem.setShoulder(jsonObject.getString("shoulder"));
                        dataItem.setChest(jsonObject.getString("chest"));
                        dataItem.setWaist(jsonObject.getString("waist"));
                        dataItem.setHips(jsonObject.getString("hip"));
                        dataItem.setThigh(jsonObject.getString("thighs"));
                        dataItem.setCalves(jsonObject.getString("calves"));
                        dataItem.setForearm(jsonObject.getString("forearm"));
                        dataItem.setArmCircum(jsonObject.getString("midarm"));
                        dataItem.setFatPercent(jsonObject.getString("fat"));
                        dataItem.setLeanMass(jsonObject.getString("lean"));
                        dataItem.setRightArm(jsonObject.getString("r_arm"));
                        dataItem.setLeftArm(jsonObject.getString("l_arm"));
                        dataItem.setNavel(jsonObject.getString("navel_point"));
                        dataItem.setLeftNavel(jsonObject.getString("l_navel_point"));
                        dataItem.setThighRight(jsonObject.getString("thing_r"));
                        dataItem.setThighLeft(jsonObject.getString("thing_l"));
                        dataItem.setRightCalves(jsonObject.getString("r_calves"));
                        dataItem.setLeftCalves(jsonObject.getString("l_calves"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Added even when a key was missing: the setters before the failing key keep
                    // their values and the rest stay unset, so one bad element still yields a
                    // partly filled row.
                    measurements.add(dataItem);
                }

                // A new adapter is built around the new list each load; the old adapter is dropped
                // rather than notified.
                adapter = new MeasurementAdapter(getBaseContext(), measurements, ManageMeasurement.this);
                recyclerView.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                // Any Volley error, network failure included, is reported as "No Data Found" and
                // leaves the list hidden.
                progressDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                AddMember.showMessage(ManageMeasurement.this, "No Data Found", "e");

            }
        });
        VolleyQueue.get(this).add(jsonArrayRequest);
    }

    @Override
    public void onMemberSelected (final String memberId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Confirm?");
        builder.setMessage("Do you want to Delete ");
        // Set the positive act button (Yes)
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int which) {
                deleteMeasurement(memberId);
            }
        });
        // Set the negative button (No)
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int which) {

            }
        });
        // Not cancelable, so the user must pick Yes or No; No only closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onBackPressed () {
        // Back always opens MainActivity and closes this screen, instead of returning to whatever
        // launched it.
        startActivity(new Intent(ManageMeasurement.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_measurement);

        getSupportActionBar().setTitle("Manage Measurement");

        // These must be read before loadMeasurements runs, since the request URL is built from
        // baseUrl, gymSubsId and orgId.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        permissions = sharedPreferences.getString("userPermission", "");
        gymSubsId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        orgId = sharedPreferences.getString("selectedorgId", "");

        recyclerView = (RecyclerView) findViewById(R.id.rv_manademeasuremet);
        recyclerView.setNestedScrollingEnabled(false);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);

        // The layout manager is set before the first load so the adapter set in the response has
        // something to lay out with.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadMeasurements();

    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // Matches only when the token has a comma on both sides in the stored string, so
        // "add_measur" at the very start or end without surrounding commas hides the add item.
        if (permissions.contains(",add_measur,")) {
            menuInflater.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_addItem:
                // An orgId containing "all" means no single gym is selected, so adding is blocked
                // with a toast.
                if (orgId.contains("all")) {
                    Toast.makeText(this, "Please Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(ManageMeasurement.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();

                    Handler handler = new Handler();
                    // Shows the wait dialog for 1000 ms, then dismisses it and opens
                    // AddMeasurement.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Intent intent = new Intent(getBaseContext(), AddMeasurement.class);
                            startActivity(intent);
                        }
                    }, 1000);
                }
                return true;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        // Any other menu item is also reported as handled.
        return true;
    }
}
