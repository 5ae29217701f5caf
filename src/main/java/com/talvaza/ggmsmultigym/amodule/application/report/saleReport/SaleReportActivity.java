/*
 * Shows a sale or purchase report for the gym and organization stored in appSession, chosen by the
 * aType extra. onCreate sets the title from that extra, reads the session values, hides the
 * content and progress views and calls fetchSales once. fetchSales requests the whole report as a
 * JSON array, converts each object into a SaleReportItem in the shared items list and then
 * attaches a SaleReportAdapter. The progress bar and content layout are switched as the request
 * starts, succeeds or fails.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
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

public class SaleReportActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RelativeLayout contentLayout;
    /**
     * saleType is both the title switch and the type query parameter; any value other than "sale"
     * in any letter case, such as "purchase", titles the screen as a purchase report.
     */
    String baseUrl, gymId, orgId, saleType="";
    SaleReportAdapter adapter;
    List<SaleReportItem> items = new ArrayList<>();
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        ActivityHelper.applyTheme(this, "");
        // The aType extra must be present, since the title line calls equalsIgnoreCase on it
        // directly.
        setContentView(R.layout.a_sale_report);
        //Intent Values
        saleType = getIntent().getStringExtra("aType");
        //Toolbar
        getSupportActionBar().setTitle((saleType.equalsIgnoreCase("sale"))? "Sale Report" : "Purchase Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Init Values
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = preferences.getString("userBaseUrl", "");
        gymId = preferences.getString("gymSubsID", "");
        orgId = preferences.getString("selectedorgId", "");

        //Init layout elements
        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        // Content stays hidden until a successful response; an empty array still shows the layout,
        // just with no rows.
        contentLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_report);
        recyclerView.setNestedScrollingEnabled(false);

        //Fetch data
        fetchSales();
    }

    /**
     * Fetches the report of saleType (sale or purchase). items is never cleared, so calling this
     * again would append to the existing rows.
     */
    private void fetchSales() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // No page parameter is sent, so the full report arrives in one response.
        Request<JSONArray> memberRequest = new JsonArrayRequest(baseUrl + "/reports.php?gymid=" + gymId + "&type=" + saleType + "&org_id=" + orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                //For Each Member Found
                for (int m = 0; m < response.length(); m++) {
                    SaleReportItem item = new SaleReportItem();
                    // A row lacking any read key, id included, throws JSONException, and only that
                    // row is dropped.
                    try {
                        JSONObject object = response.getJSONObject(m);
                        item.setId(object.getString("id"));
                        item.setMemberName(object.getString("member_name"));
                        item.setMemberId(object.getString("mem_id"));
                        item.setPhone(object.getString("cell_phone"));
                        item.setAddress(object.getString("member_address"));
                        item.setEntryDate(object.getString("entry_date"));
                        item.setTotal(object.getString("total"));
                        item.setPaid(object.getString("paid"));
                        item.setDue(object.getString("due"));
                        //Add item to an array list
                        items.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //Set adapter
                adapter = new SaleReportAdapter(recyclerView, items);
                // The adapter casts the RecyclerView's layout manager to LinearLayoutManager, and
                // onCreate sets none in code, so the layout must supply one.
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                AddMember.showMessage(SaleReportActivity.this, "No Data Found", "e");
            }
        });
        // set volley policy
        memberRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                // Volley reads this as a timeout in milliseconds, so a request may wait up to 500
                // seconds.
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Rethrowing means a failed request is not retried; the error listener runs at
                // once.
                throw volleyError;
            }
        });

        VolleyQueue.get(SaleReportActivity.this).add(memberRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so both it and the back key end in finish().
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
