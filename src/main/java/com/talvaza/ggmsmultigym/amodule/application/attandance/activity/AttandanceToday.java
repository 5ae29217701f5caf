/*
 * Lists today's check-ins for either members or staff, fetched from the server as a JSON array.
 * onCreate reads the base URL, permissions, gym id and organisation id from the "appSession"
 * preferences, makes the member/staff radio group reload, and loads members once at the end.
 * loadLogs fetches only when the stored permissions hold the today_mcheckin token. It turns each
 * element into an AttendanceRecord, reformats the times, joins the log and location arrays into
 * strings, and shows the rows through a TodayAttendanceAdapter with a count snackbar. The options
 * menu opens AttandanceHistory or repeats the last load.
 */
package com.talvaza.ggmsmultigym.amodule.application.attandance.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceRecord;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.TodayAttendanceAdapter;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.TodayAttendanceAdapter.TodayAttendanceAdapterCallback;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.DateFormatter;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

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

public class AttandanceToday extends AppCompatActivity implements TodayAttendanceAdapterCallback {

    RadioGroup groupAttendance;
    RadioButton radioMember;
    /**
     * selectedType is the only field here with an initial value, and it is always "member" or
     * "staff". The menu's refresh reuses it.
     */
    String baseUrl, gymId, selectedType = "member", orgId, permissions;
    TextView notFoundText;
    RecyclerView logRecyclerView;
    TodayAttendanceAdapter logAdapter;
    List<AttendanceRecord> logs;
    ProgressDialog progressDialog;
    RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_attandance_today);

        getSupportActionBar().setTitle("Today's Log");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedpref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedpref.getString("userBaseUrl", "");
        permissions = sharedpref.getString("userPermission", "");
        gymId = sharedpref.getString("gymSubsID", "");
        orgId = sharedpref.getString("selectedorgId", "");

        mainLayout = (RelativeLayout) findViewById(R.id.mainrl);
        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);
        groupAttendance = (RadioGroup) findViewById(R.id.rg_attandace);
        radioMember = (RadioButton) findViewById(R.id.rb_member);
        RadioButton radioStaff = (RadioButton) findViewById(R.id.rb_staff);
        // This box is checked before the change listener exists, so no load fires; the explicit
        // call at the end of onCreate does the first load.
        radioMember.setChecked(true);
        logRecyclerView = (RecyclerView) findViewById(R.id.rv_attandance);
        logRecyclerView.setNestedScrollingEnabled(false);

        groupAttendance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each switch reloads at once with the new type, and loadLogs clears the old list
                // before fetching.
                switch (i) {
                    case R.id.rb_member:
                        selectedType = "member";
                        loadLogs(selectedType);
                        break;
                    case R.id.rb_staff:
                        selectedType = "staff";
                        loadLogs(selectedType);
                        break;
                }
            }
        });

        loadLogs(selectedType);
    }

    private void loadLogs(String type) {
        // The list and not-found text are hidden and logs is emptied before the permission check.
        // A denied reload therefore leaves the list hidden, with only the toast shown.
        logRecyclerView.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        logs = new ArrayList<>();

        // The token must have a comma on each side in the stored string; for example,
        // ",a,today_mcheckin,b," matches.
        if(permissions.contains(",today_mcheckin,")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            String logURL;
            // Any type other than "staff" (case ignored) requests members, and both URLs carry the
            // gym and organisation ids.
            if (type.equalsIgnoreCase("staff"))
                logURL = baseUrl + "/today_logs.php?type=staff&gymid=" + gymId + "&org_id=" + orgId;
            else
                logURL = baseUrl + "/today_logs.php?type=member&gymid=" + gymId + "&org_id=" + orgId;


            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(logURL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    logs = new ArrayList<>();
                    logRecyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    for (int i = 0; i < response.length(); i++) {
                        AttendanceRecord attendanceLog = new AttendanceRecord();
                        try {
                            JSONObject object = response.getJSONObject(i);
                            // Members fill the full record, while staff rows fill only name, id
                            // and contact from the trainer_* keys. A missing key throws, and the
                            // element is still added with whatever was set before the throw.
                            if(type.equalsIgnoreCase("member")) {
                                attendanceLog.setJoinDate(object.getString("join_date"));
                                attendanceLog.setExpiryDate(object.getString("expiry_date"));
                                attendanceLog.setMemId(object.getString("mem_id"));
                                attendanceLog.setImage(object.getString("image"));
                                attendanceLog.setMemName(object.getString("mem_name"));
                                attendanceLog.setContact(object.getString("contact"));
                                attendanceLog.setExpiredIn(object.getString("expired_in"));
                                attendanceLog.setPrefixName(object.getString("prefix_name"));
                            }else{
                                attendanceLog.setMemName(object.getString("trainer_name"));
                                attendanceLog.setMemId(object.getString("trainer_id"));
                                attendanceLog.setContact(object.getString("contact"));
                            }

                            // The time pattern changes from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy,
                            // HH:mm:ss". Both times are read for every row, so a missing key ends
                            // the row here.
                            String inTime = DateFormatter.formatDate(object.getString("in_time"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, HH:mm:ss");
                            attendanceLog.setInTime(inTime);
                            String outTime = DateFormatter.formatDate(object.getString("out_time"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, HH:mm:ss");
                            attendanceLog.setOutTime(outTime);

                            // all_logs becomes one string in which each entry is followed by " ,"
                            // and the last character is cut, so ["08:00","09:30"] gives "08:00
                            // ,09:30 ". The isEmpty check keeps substring from receiving -1 on an
                            // empty array. A missing key or a non-array value gives an empty
                            // string.
                            if(object.has("all_logs")) {
                                if (object.get("all_logs") instanceof JSONArray) {
                                    JSONArray allLogs = object.getJSONArray("all_logs");
                                    String allLogString = "";
                                    for (int a = 0; a < allLogs.length(); a++) {
                                        allLogString = allLogString + allLogs.get(a).toString() + " ,";
                                    }
                                    if (!allLogString.isEmpty())
                                        allLogString = allLogString.substring(0, allLogString.length() - 1);
                                    attendanceLog.setAllLogs(allLogString);
                                } else {
                                    attendanceLog.setAllLogs("");
                                }
                            }else{
                                attendanceLog.setAllLogs("");
                            }

                            if(object.has("all_locations")) {
                                if(object.get("all_locations") instanceof JSONArray) {
                                    JSONArray allLocations = object.getJSONArray("all_locations");
                                    String allLocationString = "";
                                    for (int a = 0; a < allLocations.length(); a++) {
                                        String myLocation = allLocations.get(a).toString();

                                        // A JSON null prints as "null", so null and empty entries
                                        // are dropped, and each kept entry ends with a newline;
                                        // for example, ["Gate A", null, "Gate B"] gives "Gate
                                        // A\nGate B\n".
                                        if (myLocation.isEmpty() || myLocation.equals("null")) {
                                            myLocation = "";
                                        }

                                        if (!myLocation.equals("")) {
                                            allLocationString = allLocationString + myLocation + "\n";
                                        }
                                    }
                                    attendanceLog.setAllLocations(allLocationString);
                                }else{
                                    attendanceLog.setAllLocations("");
                                }
                            }else{
                                attendanceLog.setAllLocations("");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        logs.add(attendanceLog);
                    }
                    // The adapter receives this activity as its TodayAttendanceAdapterCallback,
                    // plus the type used for the request. A fresh adapter per response means the
                    // list shows exactly this answer.
                    logAdapter = new TodayAttendanceAdapter(getBaseContext(), logs, AttandanceToday.this, type);
                    logRecyclerView.setAdapter(logAdapter);

                    // The count includes partly filled rows: three elements show "3 Check In", and
                    // an empty array shows "0 Check In" over a visible but empty list.
                    Snackbar.make(mainLayout, logs.size() + " Check In", Snackbar.LENGTH_SHORT).show();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including a body that does not parse as a JSON array,
                    // hides the list and shows the not-found text.
                    progressDialog.dismiss();
                    logRecyclerView.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.VISIBLE);
                }
            });

            // Both values are 500000. The retry method rethrows the error, so a failed request is not retried.
            jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 500000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 500000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            VolleyQueue.get(this).add(jsonArrayRequest);
        }else{
            // Without the permission no request is queued and no progress dialog is created, so
            // neither listener runs.
            Toast.makeText(this, getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, which only finishes this activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attandance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, whether handled or not. History starts a separate activity on
        // top of this one, and refresh repeats the fetch for the current selectedType.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_history:
                startActivity(new Intent(getBaseContext(), AttandanceHistory.class));
                break;
            case R.id.menu_refresh:
                loadLogs(selectedType);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
