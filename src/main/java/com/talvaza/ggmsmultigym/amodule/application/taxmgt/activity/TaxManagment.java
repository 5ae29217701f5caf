package com.talvaza.ggmsmultigym.amodule.application.taxmgt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the taxes of the selected gym (view_tax.php) with their rates.
 */
public class TaxManagment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Tax Management");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_tax.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final RecyclerView taxList = findViewById(R.id.rv_list);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<TaxItem> taxes = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    TaxItem tax = new TaxItem();
                    tax.setId(object.optString("id"));
                    tax.setTax(object.optString("tax"));
                    tax.setPercentage(object.optString("percentage"));
                    taxes.add(tax);
                }
                notFoundText.setVisibility(taxes.isEmpty() ? View.VISIBLE : View.GONE);
                taxList.setAdapter(new TaxAdapter(TaxManagment.this, taxes, "view", null, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
