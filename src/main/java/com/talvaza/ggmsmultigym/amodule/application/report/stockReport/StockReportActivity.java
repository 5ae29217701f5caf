/*
 * Shows stock in hand for the selected gym's stockable products. onCreate hides the total line
 * that the shared a_stock_report layout also carries for the P/L report, and builds the
 * product.php view URL from the session preferences. ListLoader then fetches it. show keeps only
 * products whose stockable field is "1" and turns each into the three strings StockReportAdapter
 * shows.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.stockReport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_stock_report);
        getSupportActionBar().setTitle("Stock Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This report has no total; tv_total is filled only by the P/L report on the same layout.
        findViewById(R.id.tv_total).setVisibility(View.GONE);
        // Final so the ListLoader callback below can set its adapter.
        final RecyclerView stockList = findViewById(R.id.rv_stock);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/product.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "") + "&type=view";
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<String[]> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Each row has its own try, so an object that is missing a field drops only
                    // that product.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // Only the exact string "1" counts as stockable; "0" or any other value is
                        // left out.
                        if (obj.getString("stockable").equals("1")) {
                            // Cells are name, detail line and stock line, in the 0, 1, 2 order
                            // that StockReportAdapter binds.
                            rows.add(new String[]{obj.getString("name"),
                                    "Unit: " + obj.getString("unit_type") + "  Purchase: Rs " + obj.getString("mrp")
                                            + "  Selling: Rs " + obj.getString("rate"),
                                    "Stock: " + obj.getString("balance")});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                stockList.setAdapter(new StockReportAdapter(StockReportActivity.this, rows));
                // Returns the number of rows shown, not the number of products received; for
                // example, 10 products of which 7 are stockable returns 7.
                return rows.size();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
