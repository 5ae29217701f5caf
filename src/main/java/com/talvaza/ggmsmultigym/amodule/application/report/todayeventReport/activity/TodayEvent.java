/*
 * Shows the gym's today-event report as a vertical list. onCreate reads the server base URL, gym
 * id and organisation id from the "appSession" preferences and sets up the RecyclerView. It then
 * calls loadTodayEvents, which sends one Volley GET and fills the list from the JSON array it
 * returns. The progress bar and the content layout swap as the request starts and ends, and any
 * error hides both and shows a message.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventAdapter;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventEntry;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayEvent extends AppCompatActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView reportList;
    TodayEventAdapter reportAdapter;

    /**
     * Filled only by the response handler and then handed to the adapter; loadTodayEvents runs
     * once per onCreate, so this list holds the rows of a single response.
     */
    List<TodayEventEntry> events = new ArrayList<>();

    //From Session
    String userBaseUrl, gymSubsId,orgId;

    ProgressBar progressBar;
    RelativeLayout contentLayout;

    /**
     * The fields read in onCreate must be set before this runs, because they form the URL. The
     * content stays hidden and the progress bar shows until one of the listeners runs.
     */
    private void loadTodayEvents(){
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        String url= userBaseUrl + "/reports.php?gymid=" + gymSubsId+ "&type=today_event&org_id="+orgId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // Each array element becomes one entry. If any of the eight keys is
                        // missing, getString throws before events.add, so that row is dropped
                        // whole and the rest still load.
                        for(int i=0; i<response.length();i++){
                            TodayEventEntry en=new TodayEventEntry();
                            try{
                                JSONObject job= response.getJSONObject(i);
                                en.setId(job.getString("id"));
                                en.setMemId(job.getString("mem_id"));
                                en.setMemberName(job.getString("member_name"));
                                en.setCellPhone(job.getString("cell_phone"));
                                en.setMemberAddress(job.getString("member_address"));
                                en.setDob(job.getString("dob"));
                                en.setMarriageAnniversary(job.getString("marriage_anniversary"));
                                en.setMPrefix(job.getString("m_prefix"));

                                events.add(en);

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // The adapter is built after the loop, so it receives every parsed row at
                        // once. An empty array gives an empty list with the content layout still
                        // visible.
                        reportAdapter = new TodayEventAdapter(reportList, events);
                        reportList.setAdapter(reportAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, including a timeout or no connection, is reported
                        // with the same "No Data Found" message.
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        AddMember.showMessage(TodayEvent.this,"No Data Found","e");
                    }});
        // The 500000 ms timeout is about 8.3 minutes. retry rethrows the error, so a failed
        // request goes straight to the error listener without being resent, whatever count
        // getCurrentRetryCount returns.
        request.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
            @Override
            public int getCurrentRetryCount()
            {
                return 500000;
            }
        });
        // Sending is asynchronous: loadTodayEvents returns at once, and the listeners above run
        // later.
        VolleyQueue.get(TodayEvent.this).add(request);
    }
    //Main Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_today_event);
        getSupportActionBar().setTitle("Today Event");

        //Pref
        String filename="appSession";
        // Each of the three session values defaults to empty when absent. They are read before
        // loadTodayEvents is called because they build its request URL.
        SharedPreferences sp = getSharedPreferences(filename, Context.MODE_PRIVATE);
        userBaseUrl = sp.getString("userBaseUrl", "");
        gymSubsId = sp.getString("gymSubsID", "");
        orgId = sp.getString("selectedorgId", "");

        contentLayout=findViewById(R.id.rel_content);
        progressBar=findViewById(R.id.pbar);
        // Both views start hidden. loadTodayEvents shows the progress bar at once, and the
        // response decides whether the content appears.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);


        reportList = findViewById(R.id.rv_report);
        reportList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportList.setLayoutManager(layoutManager);

        loadTodayEvents();
    }


    //Back Action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Back action
                finish();
                break;
        }
        // true is returned for every item, so the event counts as handled even when it is not the
        // home button; only home closes the screen.
        return true;
    }
}
