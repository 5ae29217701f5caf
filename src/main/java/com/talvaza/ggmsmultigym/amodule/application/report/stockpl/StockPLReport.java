/*
 * Shows the stock profit and loss from reports.php stock_pl in the shared a_stock_report layout.
 * For each product, show builds a name, a bought-and-sold line and its profit for
 * StockReportAdapter, and adds the profit into a running sum that goes into the total line.
 * ListLoader does the fetch; if it fails, failed sets the total to zero.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.stockpl;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.stockReport.StockReportAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stock profit and loss: per product what was bought and sold and the profit, and the total
 * profit of all products.
 */
public class StockPLReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_stock_report);
        getSupportActionBar().setTitle("Stock P/L Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final RecyclerView stockList = findViewById(R.id.rv_stock);
        final TextView totalText = findViewById(R.id.tv_total);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/reports.php?gymid=" + pref.getString("gymSubsID", "")
                + "&type=stock_pl&org_id=" + pref.getString("selectedorgId", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<String[]> rows = new ArrayList<>();
                // Starts at 0 on each response, so a reload does not add to an earlier sum.
                double total = 0;
                for (int i = 0; i < response.length(); i++) {
                    // A missing field throws before the row is added, so that product is left out
                    // of both the list and the total.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        rows.add(new String[]{obj.getString("name"),
                                "Bought " + obj.getString("purchase_qty") + " for Rs " + obj.getString("purchase_amt")
                                        + ", Sold " + obj.getString("sale_qty") + " for Rs " + obj.getString("sale_amt"),
                                "P/L Rs " + obj.getString("profit")});
                        // This runs after the row is added, so a profit that is not a number still
                        // shows as a row but adds nothing. For example, profits "120.5", "-20" and
                        // "abc" give three rows and a total of 100.5.
                        total += Double.parseDouble(obj.getString("profit"));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The total is printed with Double's string form, so a sum of 100 shows as "Rs
                // 100.0".
                totalText.setText("Total P/L: Rs " + total);
                stockList.setAdapter(new StockReportAdapter(StockPLReport.this, rows));
                return rows.size();
            }

            @Override
            public void failed() {
                // Keeps the total line readable when nothing could be loaded.
                totalText.setText("Total P/L: Rs 0");
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
