/*
 * Shows a member's attendance history in a list, fetched as a JSON array from the gym server.
 * onCreate reads the server URL and ids from two preference files, lets intent extras override the
 * member and org, and then calls loadAttendanceLogs. The "aData" extra picks one of two endpoints
 * and the title, and also decides whether the "today" row is shown. The request goes on the shared
 * Volley queue. A successful reply fills the RecyclerView, and a failure shows the not-found text
 * instead.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLog2;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLogAdapter;
import com.talvaza.ggmsmultigym.helper.DateFormatter;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemAttendenceHistory extends AppCompatActivity {

    /**
     * sessionType holds the "aData" extra: "pt" selects the session log; any other non-empty value
     * is also formatted and shown as a time in the today row. invoiceNo stays "" unless "ptInvNo"
     * is passed, and even then "" is still placed into the session URL.
     */
    String sessionType = "", userId, gymSubsId, baseUrl,orgId,userName,
            memId, invoiceNo="";
    TextView notFoundText;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    RelativeLayout todayLayout;
    List<AttendanceLog2> logs;
    AttendanceLogAdapter adapter;


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mem_attendence_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // "appSession" supplies the server URL and gym ids, and "userappSession" supplies the
        // logged-in user; missing keys become "".
        SharedPreferences sp = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sp.getString("userBaseUrl", "");
        gymSubsId=sp.getString("gymSubsID","");

        SharedPreferences sp1 = getSharedPreferences("userappSession", MODE_PRIVATE);
        userId=sp1.getString("userId","");
        userName=sp1.getString("userName","");
        orgId=sp1.getString("org_id","");
        memId=sp1.getString("usermem_id","");

        Intent intent = getIntent();
        sessionType = intent.getStringExtra("aData");

        if(intent.hasExtra("ptInvNo")){
            invoiceNo=intent.getStringExtra("ptInvNo");
        }
        // With a "memId" extra, the member and org come from the extra and from "selectedorgId"
        // instead of the logged-in user; both are used only in the "pt" URL.
        if(intent.hasExtra("memId")){
            memId=intent.getStringExtra("memId");
            orgId=sp.getString("selectedorgId","");
        }

        todayLayout = findViewById(R.id.rl_today);
        TextView mem_name = findViewById(R.id.tv_member);
        TextView mem_date = findViewById(R.id.tv_date);
        // The same extra is reformatted from the "hh:mm:ss" pattern to "hh:mm a" for display.
        String date = DateFormatter.formatDate(sessionType, "hh:mm:ss", "hh:mm a");
        mem_date.setText(date);
        mem_name.setText(userName);

        if(sessionType.equals("pt")){
            getSupportActionBar().setTitle("Attendance Log (Session)");
        } else {
            getSupportActionBar().setTitle("Attendance Log");
        }

        // The today row is visible only for a non-empty, non-"pt" value: "pt" or "" hides it, and
        // any other value such as a time shows it.
        if(sessionType.equals("") || sessionType.equals("pt"))
            todayLayout.setVisibility(View.GONE);
        else
            todayLayout.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        recyclerView = findViewById(R.id.rv_attandancelog);
        recyclerView.setNestedScrollingEnabled(false);

        loadAttendanceLogs();
    }
    /**
     * Hides the list and message, shows the spinner, and starts a fresh list so a reload never
     * appends to old rows; the callbacks below reverse the visibility once the reply arrives.
     */
    private void loadAttendanceLogs() {

        recyclerView.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        logs = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);

        String url;
        // The "pt" branch builds
        // view_tlogs.php?id=<memId>&inv_no=<invoiceNo>&gymid=<gymSubsId>&org_id=<orgId>; otherwise
        // it builds view_logs.php?id=<userId>&gymid=<gymSubsId>, so memId and orgId play no part
        // there.
        if(sessionType.equals("pt")){ //ptattendence
            url = baseUrl+"/view_tlogs.php?id="+memId+"&inv_no="+invoiceNo+"&gymid="+gymSubsId+"&org_id="+orgId;
        } else {
            url = baseUrl+"/view_logs.php?id="+userId+"&gymid="+gymSubsId;
        }

        final Response.Listener<JSONArray> success = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // Each array element becomes one row. If a field is missing, the JSONException is
                // caught and the partly filled log is still added, so the row count always equals
                // the array length. An empty array leaves the list empty and the not-found text
                // hidden.
                for (int i = 0; i < response.length(); i++) {
                    AttendanceLog2 log = new AttendanceLog2();
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        log.setLogDate(obj.getString("log_date"));
                        log.setLogTime(obj.getString("log_time"));
                        log.setStatus(obj.getString("status"));
                        log.setRemarks("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logs.add(log);
                }

                // A new adapter is built over the list on every successful reply.
                adapter = new AttendanceLogAdapter(getBaseContext(), logs);
                recyclerView.setAdapter(adapter);

            }
        };

        // Response.ErrorListener.
        final Response.ErrorListener error = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Any Volley failure ends here, including a reply that is not a JSON array, which
                // leaves only the not-found text visible.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        };

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,success,error);
        VolleyQueue.get(this).add(jsonArrayRequest);
    }

}
