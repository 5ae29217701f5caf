/*
 * Shows the gym's sent-SMS log as a vertical list. onCreate reads the server base URL, gym id and
 * org id from the "appSession" preferences, sets up the RecyclerView and calls loadHistory.
 * loadHistory issues one Volley GET that returns a JSON array. The response callback turns each
 * element into a SmsHistoryItem and installs a new SmsHistoryAdapter, while the error callback
 * hides the list and shows a message. The progress bar and the list swap visibility, so only one
 * of them shows during loading and after it.
 */
package com.talvaza.ggmsmultigym.amodule.application.sms.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class SmsHistory extends AppCompatActivity {

    RecyclerView recyclerView;
    com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryAdapter adapter;
    List<com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryItem> items;
    ProgressBar progressBar;
    /**
     * Session values are read once in onCreate, and loadHistory puts them into the query string as
     * they are, so an empty value sends an empty parameter.
     */
    String gymId,baseUrl,orgId;
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen and returns to whatever started it.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(SmsHistory.this,"");
        setContentView(R.layout.a_sms_history);
        getSupportActionBar().setTitle("SMS History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("appSession",MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        gymId = sharedPreferences.getString("gymSubsID","");
        orgId = sharedPreferences.getString("selectedorgId","");
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_smshistory);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The request starts at once, and the list stays hidden until it answers.
        loadHistory();
    }

    /**
     * Replaces items with an empty list before the request and fills that list in the response
     * callback.
     */
    private void loadHistory() {
        items = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        String url = baseUrl+"/sms_history.php?gymid="+gymId+"&org_id="+orgId;
        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Each array element becomes one row, in order. An empty array gives an empty list
                // rather than the error message.
                for (int i=0;i<response.length();i++){
                    com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryItem smsHistoryItem = new com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Keep only the date part of "date time"
                        if (!jsonObject.getString("date_time").equals("")){
                            // Splitting on a single space keeps the text before the first space,
                            // so "D T" gives "D". A value with no space is kept whole.
                            String[] date_time = jsonObject.getString("date_time").split(" ");
                            smsHistoryItem.setDate(date_time[0]);
                        }
                        else
                        {
                            smsHistoryItem.setDate(jsonObject.getString("date_time"));
                        }
                        smsHistoryItem.setId(jsonObject.getString("id"));
                        smsHistoryItem.setMobileNo(jsonObject.getString("mobile_no"));
                        smsHistoryItem.setNoOfMsg(jsonObject.getString("no_of_msg"));
                        smsHistoryItem.setMessage(jsonObject.getString("message"));
                        smsHistoryItem.setGymBranch(jsonObject.getString("gym_branch"));

                    } catch (JSONException e) {
                        // getString throws on a missing key, so the item keeps only the fields set
                        // before it. Because date_time is read first, a row without it is blank.
                        e.printStackTrace();
                    }
                    // The item is added even after a parse failure, so the row count always equals
                    // the array length.
                    items.add(smsHistoryItem);
                }
                adapter = new com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryAdapter(SmsHistory.this,items,"sms");
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                // Network, HTTP and JSON-parse failures are all reported with this same text.
                AddMember.showMessage(SmsHistory.this,"No data Found","e");
            }
        });
        // Very long limits; retry() rethrows the error, so a failed request is not retried
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
            @Override
            public int getCurrentTimeout() {
                // Volley uses this as the per-attempt socket timeout in milliseconds: 500000 ms is
                // about eight minutes twenty seconds.
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // VolleyQueue.get supplies the queue for this context. Volley delivers both callbacks on
        // the main thread, so they can touch views directly.
        VolleyQueue.get(SmsHistory.this).add(request);
    }


}
