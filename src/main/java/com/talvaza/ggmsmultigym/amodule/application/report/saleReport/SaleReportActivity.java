package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.e_2;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import f.b.a.n_2;
import f.b.a.p_2;
import f.b.a.r;
import f.b.a.u;
import f.b.a.x.m_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a sale or purchase report. The content layout stays hidden until a response arrives.
 */
public class SaleReportActivity extends e_2 {
    RecyclerView recyclerView;
    RelativeLayout contentLayout;
    String baseUrl, gymId, orgId, saleType="";
    SaleReportAdapter adapter;
    List<SaleReportItem> items = new ArrayList<>();
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        ActivityHelper.setupActivity(this, "");
        setContentView(R.layout.a_sale_report);
        //Intent Values
        saleType = getIntent().getStringExtra("aType");
        //Toolbar
        d0().G((saleType.equalsIgnoreCase("sale"))? "Sale Report" : "Purchase Report");
        d0().y(true);
        d0().B(true);

        //Init Values
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = preferences.getString("userBaseUrl", "");
        gymId = preferences.getString("gymSubsID", "");
        orgId = preferences.getString("selectedorgId", "");

        //Init layout elements
        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_report);
        recyclerView.setNestedScrollingEnabled(false);

        //Fetch data
        fetchSales();
    }

    /**
     * Fetches the report. items is never cleared, so calling this again would append to the
     * existing rows. saleType is not part of the request.
     */
    private void fetchSales() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        n_2<JSONArray> memberRequest = new m_2(baseUrl + "/reports.php?gymid=" + gymId + "&type=today_event&org_id=" + orgId, new p_2.b<JSONArray>() {
            @Override
            public void a(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Content is shown even for an empty array, so an empty report gives an empty
                // list, not the error message.
                contentLayout.setVisibility(View.VISIBLE);
                //For Each Member Found
                for (int m = 0; m < response.length(); m++) {
                    SaleReportItem item = new SaleReportItem();
                    // A JSONException skips this entry, and the remaining entries are still read.
                    try {
                        JSONObject object = response.getJSONObject(m);
                        item.setId(object.getString("id"));
                        item.setMemberName(object.getString("mem_id"));
                        item.setMemberId(object.getString("member_name"));
                        item.setPhone(object.getString("cell_phone"));
                        item.setAddress(object.getString("member_address"));
                        item.setExtraInfoA(object.getString("member_address"));
                        item.setExtraInfoB(object.getString("member_address"));
                        item.setExtraInfoC(object.getString("member_address"));
                        item.setExtraInfoD(object.getString("member_address"));
                        //Add item to an array list
                        items.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //Set adapter
                adapter = new SaleReportAdapter(recyclerView, items);
                recyclerView.setAdapter(adapter);
            }
        }, new p_2.a() {
            @Override
            public void a(u volleyError) {
                progressBar.setVisibility(View.GONE);
                // On error the content stays hidden and only the message is shown.
                contentLayout.setVisibility(View.GONE);
                AddMember.showMessage(SaleReportActivity.this, "No Data Found", "e");
            }
        });
        // set volley policy
        memberRequest.a0(new r() {
            @Override
            public int c() {
                return 500000;
            }

            @Override
            public int b() {
                return 500000;
            }

            @Override
            public void a(u volleyError) throws u {

            }
        });

        f.b.a.x.u.a(SaleReportActivity.this).a(memberRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so no menu item reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Routes this callback through onBackPressed, which only finishes the activity.
     */
    @Override
    public boolean i0() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
