/*
 * Fetches the selected gym's outgoing sale bills and renders them as an HTML table in a WebView,
 * which the Print button passes to the Android print framework. loadBills runs once from onCreate,
 * using the base URL, gym id and organisation id from the appSession preferences. Printing uses
 * whatever the WebView holds at that moment, so pressing Print before the response arrives leaves
 * no table to print.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Printable view of the sale bills of the selected gym (the same pos.php list as
 * ManageSaleInvtManagement): the bills are laid out as a table, and Print hands the page to the
 * system print service.
 */
public class VPrint extends AppCompatActivity {
    WebView billView;
    ProgressBar progressBar;
    String baseUrl, gymId, orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_vprint);
        getSupportActionBar().setTitle("Print Bills");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        // selectedorgId narrows the bills to the chosen organisation; when it is missing, org_id
        // is sent empty.
        orgId = pref.getString("selectedorgId", "");

        billView = findViewById(R.id.wv_bill);
        progressBar = findViewById(R.id.pbar);
        Button printButton = findViewById(R.id.btn_print);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // The WebView's print adapter is given the job name Bills; passing null attributes
                // leaves paper and layout choices to the system print dialog.
                printManager.print("Bills", billView.createPrintDocumentAdapter("Bills"), null);
            }
        });
        loadBills();
    }

    private void loadBills() {
        progressBar.setVisibility(View.VISIBLE);
        String url = baseUrl + "/pos.php?type=view&bill_type=out&gymid=" + gymId + "&org_id=" + orgId;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // The header fixes the column order, and every bill row below must append its
                // cells in the same order: name, date, total, discount, paid, due.
                StringBuilder html = new StringBuilder("<h3>Bills</h3><table border=1 cellpadding=4>"
                        + "<tr><th>Name</th><th>Date</th><th>Total</th><th>Discount</th><th>Paid</th><th>Due</th></tr>");
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject bill = response.getJSONObject(i);
                        // The amount field fills the Total column; each value is placed in its
                        // cell as text exactly as the server sent it.
                        html.append("<tr><td>").append(bill.getString("c_name"))
                                .append("</td><td>").append(bill.getString("entry_date"))
                                .append("</td><td>").append(bill.getString("amount"))
                                .append("</td><td>").append(bill.getString("discount_amount"))
                                .append("</td><td>").append(bill.getString("paid_amount"))
                                .append("</td><td>").append(bill.getString("due_amount"))
                                .append("</td></tr>");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                html.append("</table>");
                // A null base URL makes the page stand alone; an empty array still shows the
                // heading and header row.
                billView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On failure the WebView keeps what it already held, which is nothing on the first
                // load.
                AddMember.showMessage(VPrint.this, "Nothing Found", "e");
            }
        });
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
