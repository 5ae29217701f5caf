package com.talvaza.ggmsmultigym.amodule.application.whatsapp;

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
import com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryAdapter;
import com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryItem;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of WhatsApp messages sent by the selected gym (wsms_history.php), shown like the SMS
 * history: date, mobile, number of messages, text and branch.
 */
public class WhatsAppLog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("WhatsApp Log");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/wsms_history.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final RecyclerView logList = findViewById(R.id.rv_list);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<SmsHistoryItem> items = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    SmsHistoryItem item = new SmsHistoryItem();
                    // only the date part of "date time" is shown
                    item.setDate(object.optString("date_time").split(" ")[0]);
                    item.setId(object.optString("id"));
                    item.setMobileNo(object.optString("mobile_no"));
                    item.setNoOfMsg(object.optString("no_of_msg"));
                    item.setMessage(object.optString("message"));
                    item.setGymBranch(object.optString("gym_branch"));
                    items.add(item);
                }
                notFoundText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                logList.setAdapter(new SmsHistoryAdapter(WhatsAppLog.this, items, "wsms"));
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
