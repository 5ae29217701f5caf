package com.talvaza.ggmsmultigym.amodule.application.report.stockReport;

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
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stock in hand: every stockable product of the selected gym with its unit, prices and balance
 * (product.php, the list that AddInventoryNew reads the balance from).
 */
public class StockReportActivity extends AppCompatActivity {
    RecyclerView stockList;
    ProgressBar progressBar;
    TextView notFoundText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_stock_report);
        getSupportActionBar().setTitle("Stock Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.tv_total).setVisibility(View.GONE);
        stockList = findViewById(R.id.rv_stock);
        progressBar = findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/product.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "") + "&type=view";
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<String[]> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        if (obj.getString("stockable").equals("1")) {
                            rows.add(new String[]{obj.getString("name"),
                                    "Unit: " + obj.getString("unit_type") + "  Purchase: Rs " + obj.getString("mrp")
                                            + "  Selling: Rs " + obj.getString("rate"),
                                    "Stock: " + obj.getString("balance")});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notFoundText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                stockList.setAdapter(new StockReportAdapter(StockReportActivity.this, rows));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
