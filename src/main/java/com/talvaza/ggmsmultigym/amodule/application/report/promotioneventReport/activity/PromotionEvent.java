package com.talvaza.ggmsmultigym.amodule.application.report.promotioneventReport.activity;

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
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventAdapter;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventEntry;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion events report: the members whose birthday or anniversary comes up, for promotions
 * (reports.php type=promo_event, the same rows as today's events).
 */
public class PromotionEvent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Promotion Events");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/reports.php?gymid=" + pref.getString("gymSubsID", "")
                + "&type=promo_event&org_id=" + pref.getString("selectedorgId", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final RecyclerView reportList = findViewById(R.id.rv_list);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<TodayEventEntry> events = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    TodayEventEntry event = new TodayEventEntry();
                    event.setId(object.optString("id"));
                    event.setMemId(object.optString("mem_id"));
                    event.setMemberName(object.optString("member_name"));
                    event.setCellPhone(object.optString("cell_phone"));
                    event.setMemberAddress(object.optString("member_address"));
                    event.setDob(object.optString("dob"));
                    event.setMarriageAnniversary(object.optString("marriage_anniversary"));
                    event.setMPrefix(object.optString("m_prefix"));
                    events.add(event);
                }
                notFoundText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                reportList.setAdapter(new TodayEventAdapter(reportList, events));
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
