/*
 * Builds a payment receipt on the invoice layout from intent extras alone, then fetches the gym's
 * details from view_org.php and fills the header when the reply arrives. The body is set before
 * the request is sent, so a slow or failed request still leaves a receipt with the amounts and
 * parties.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the receipt of one payment from the extras rInv (invoice), rName, rId and rmemId (the
 * member), rDate, rPay and rPayMode, under the header of the gym rorgId (the selected gym when
 * missing) read from view_org.php.
 */
public class MemberReceipt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        // Reuses the invoice layout; the plan and terms views are never set here.
        setContentView(R.layout.a_member_invoice);
        getSupportActionBar().setTitle("Receipt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Final because the response listener reads the gym URL from it.
        final SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // An empty or "null" rorgId falls back to the gym selected in the session.
        String orgId = extra("rorgId").isEmpty() ? pref.getString("selectedorgId", "") : extra("rorgId");

        ((TextView) findViewById(R.id.tv_invoiceInfo)).setText("Payment Receipt\nInvoice No: " + extra("rInv") + "\nDate: " + extra("rDate"));
        ((TextView) findViewById(R.id.tv_billTo)).setText("Received From: " + extra("rName")
                + (extra("rmemId").isEmpty() ? "" : " (" + extra("rmemId") + ")"));
        ((TextView) findViewById(R.id.tv_amounts)).setText("Amount Received: " + extra("rPay") + "\nPayment Mode: " + extra("rPayMode"));

        // A GET request with values appended without encoding.
        String url = pref.getString("userBaseUrl", "") + "/view_org.php?gymid=" + pref.getString("gymSubsID", "") + "&id=" + orgId;
        VolleyQueue.get(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array yields null here, and the header is then left blank.
                JSONObject org = response.optJSONObject(0);
                if (org == null) {
                    return;
                }
                ((TextView) findViewById(R.id.tv_orgName)).setText(org.optString("name"));
                ((TextView) findViewById(R.id.tv_orgAddress)).setText(org.optString("city") + ", " + org.optString("state"));
                String logo = org.optString("logo");
                // Besides an empty value, the text "null" also counts as no logo, since a JSON
                // null read with optString becomes that text.
                if (!logo.isEmpty() && !logo.equals("null")) {
                    Picasso.with(MemberReceipt.this).load(pref.getString("userGymUrl", "") + "/upload/logo/" + logo)
                            .into((ImageView) findViewById(R.id.iv_orgLogo));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The receipt is shown without the gym header.
            }
        }));
    }

    // A missing extra (the payment history gives no member code or gym in some lists) reads as "".
    private String extra(String name) {
        // getStringExtra gives null for an absent extra; both that and the literal "null" become
        // "".
        String value = getIntent().getStringExtra(name);
        return value == null || value.equals("null") ? "" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item counts as handled; only Home closes the screen.
        return true;
    }
}
