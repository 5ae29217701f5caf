/*
 * Lets the user pick a batch from a spinner and lists the members of that batch. onCreate reads
 * the server base URL and the gym and org ids from the appSession preferences. loadBatches then
 * fetches batch_list.php, fills the parallel batchNames and batchIds lists behind a "Select batch"
 * placeholder, and attaches the spinner listener. Each selection clears the RecyclerView, and a
 * real batch id makes loadBatchReport query reports.php, whose rows go into a new adapter. Both
 * requests show a blocking progress dialog and report failure with the same message.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.batchReport.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.module.app.report.batch.list.BatchReportAdapter;
import com.talvaza.ggmsmultigym.module.app.report.batch.list.BatchReportItem;
import com.talvaza.olympia.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchReport extends AppCompatActivity {

    BatchReportAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    Spinner batchSpinner;
    RecyclerView batchRecyclerView;
    /**
     * Spinner labels, where index i matches index i of batchIds, so the spinner position alone
     * picks the id to load.
     */
    List<String> batchNames = new ArrayList<>();
    /**
     * Index 0 holds an empty id for the "Select batch" placeholder, and that empty string is what
     * tells onItemSelected not to load anything.
     */
    List<String> batchIds = new ArrayList<>();
    /**
     * Rows shown by the current adapter. Every selection and every report response replaces this
     * with a new list.
     */
    List<BatchReportItem> reportItems = new ArrayList<>();
    /**
     * Read once in onCreate from appSession, each falling back to an empty string when the
     * preference is absent, and concatenated as they are into the request URLs.
     */
    String baseUrl, gymId,orgId;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");


        setContentView(R.layout.a_batch_report);
        getSupportActionBar().setTitle("Batch Report");

        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        appSession.getString("userGymUrl", "");
        gymId = appSession.getString("gymSubsID", "");
        orgId = appSession.getString("selectedorgId", "");

        batchSpinner = (Spinner) findViewById(R.id.badge_type);
        // The batch list is requested before the RecyclerView is looked up. batchRecyclerView is
        // only used inside the spinner listener, and that listener is attached only when the
        // response arrives.
        loadBatches();

        batchRecyclerView = (RecyclerView) findViewById(R.id.rv_report);
        batchRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        batchRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Only the action bar's home item is handled, by closing the activity; true is returned
        // for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void loadBatches () {
        // Fresh lists on each call, so a repeat call cannot leave earlier batches behind the
        // placeholder.
        batchNames = new ArrayList<>();
        batchIds = new ArrayList<>();

        batchNames.add("Select batch");
        batchIds.add("");

        ProgressDialog progressDialog = new ProgressDialog(BatchReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // Example: with baseUrl B, gymId 7 and orgId 3 the request goes to
        // B/batch_list.php?gymid=7&org_id=3.
        String url = baseUrl + "/batch_list.php?gymid=" +gymId+ "&org_id=" +orgId;

        Request<JSONArray> jsReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse (JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jobj = response.getJSONObject(i);

                        // A row holding both "id" and "batch" adds one entry to each list. A
                        // response with batches A and B therefore gives names [Select batch, A, B]
                        // and ids ["", idA, idB].
                        batchIds.add(jobj.getString("id"));
                        batchNames.add(jobj.getString("batch"));

                        progressDialog.dismiss();

                    } catch (JSONException je) {
                        je.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                // Covers an empty array, where the loop body and its dismiss calls never run.
                progressDialog.dismiss();
                // The spinner shows batchNames directly, so its positions line up with batchIds.
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(BatchReport.this, R.layout.spinner_item, batchNames);
                cityAdapter.setDropDownViewResource(R.layout.spinner_item);
                batchSpinner.setAdapter(cityAdapter);

                batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                        // Every selection first installs an empty list and adapter. The previous
                        // batch's members disappear while the new report loads, and also when the
                        // placeholder is chosen.
                        reportItems = new ArrayList<>();
                        adapter = new BatchReportAdapter(batchRecyclerView, reportItems);
                        batchRecyclerView.setAdapter(adapter);

                        // Position 0 carries the empty placeholder id, so choosing "Select batch"
                        // leaves the list empty; in the example above, position 2 loads idB.
                        if (!batchIds.get(position).equals("")) {
                            loadBatchReport(batchIds.get(position));
                        }
                    }

                    @Override
                    public void onNothingSelected (AdapterView<?> parent) {

                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError e) {
                // On failure the spinner keeps no adapter or listener, since both are only set in
                // the success branch.
                progressDialog.dismiss();
                AddMember.showMessage(BatchReport.this, "No data Found", "e");
            }
        });
        // Volley policy with a 500000 ms (500 s) timeout per attempt. Because retry() rethrows,
        // the first timeout or retryable failure goes straight to the error listener, whatever
        // getCurrentRetryCount reports.
        jsReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout () {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount () {
                return 500000000;
            }

            @Override
            public void retry (VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        VolleyQueue.get(BatchReport.this).add(jsReq);
    }


    private void loadBatchReport (String id) {
        ProgressDialog progressDialog = new ProgressDialog(BatchReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // The chosen id goes into the batch parameter next to type=batch_report. For example, id
        // 12 with the values above gives
        // B/reports.php?gymid=7&type=batch_report&batch=12&org_id=3.
        String url = baseUrl + "/reports.php?gymid=" +gymId+ "&type=batch_report&batch=" + id + "&org_id=" +orgId;

        Request<JSONArray> jsReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse (JSONArray response) {

                // Dismissed before parsing, so the dialog also closes when the array is empty.
                progressDialog.dismiss();
                // Each answer starts from a new list, so no rows of another pick (or of a load
                // that overlaps this one) are carried over.
                reportItems = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    BatchReportItem model = new BatchReportItem();
                    try {
                        JSONObject jobj = response.getJSONObject(i);

                        // A row missing any of these six keys throws before the add below, so it
                        // is left out rather than shown half filled.
                        model.setMemberName(jobj.getString("member_name"));
                        model.setMemberId(jobj.getString("mem_id"));
                        model.setMemberPrefix(jobj.getString("m_prefix"));
                        model.setPlanName(jobj.getString("plan_name"));
                        model.setStartDate(jobj.getString("start_date"));
                        model.setExpiryDate(jobj.getString("expiry_date"));

                        reportItems.add(model);

                    } catch (JSONException je) {
                        je.printStackTrace();

                    }
                }
                // A new adapter over the freshly filled list replaces the empty one that
                // onItemSelected installed.
                adapter = new BatchReportAdapter(batchRecyclerView, reportItems);
                batchRecyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError e) {
                progressDialog.dismiss();
                // A failed report leaves the empty list that onItemSelected already installed.
                AddMember.showMessage(BatchReport.this, "No data Found", "e");
            }
        });
        // Same single-attempt, 500 s timeout policy as the batch list request.
        jsReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout () {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount () {
                return 500000;
            }

            @Override
            public void retry (VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        VolleyQueue.get(BatchReport.this).add(jsReq);
    }

}
