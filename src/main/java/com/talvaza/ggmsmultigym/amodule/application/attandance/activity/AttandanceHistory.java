/*
 * Shows the attendance log of one chosen member or staff person. The server base URL and gym id
 * come from the "appSession" preferences. Two radio groups set selectedType, and each change
 * clears the chosen person and hides the list. Tapping the name text opens a SelectionDialog that
 * matches selectedType, and a pick with a non-empty id calls loadLogs, which fetches that person's
 * rows as a JSON array for an AttendanceLogAdapter or shows the not-found text on any request
 * error. Nothing is fetched until a person is picked.
 */
package com.talvaza.ggmsmultigym.amodule.application.attandance.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLog2;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLogAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.SelectionDialog;
import com.talvaza.olympia.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttandanceHistory extends AppCompatActivity {

    RadioGroup groupAttendance, groupMemberType;
    RadioButton radioMember, radioLive;
    /**
     * Only selectedType gets an initial value here; selectedId and selectedName stay null until
     * the first pick or radio change. selectedType holds "member_live", "member_expired" or
     * "staff". The radio listeners write it, and the name picker reads it when it opens.
     */
    String baseUrl, gymId, selectedId, selectedName,selectedType = "member_live";
    TextView notFoundText, selectNameText;
    RecyclerView logRecyclerView;
    AttendanceLogAdapter logAdapter;
    List<AttendanceLog2> logs;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_attandance_history);

        getSupportActionBar().setTitle("Attendance Report");

        // Every value read here falls back to an empty string when its key is absent; only baseUrl
        // and gymId are used later, to build the log URL.
        SharedPreferences sharedpref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedpref.getString("userBaseUrl", "");
        String permissions = sharedpref.getString("userPermission", "");
        gymId = sharedpref.getString("gymSubsID", "");
        String orgId = sharedpref.getString("selectedorgId", "");

        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);
        groupAttendance = (RadioGroup) findViewById(R.id.rg_attandace);
        groupMemberType = (RadioGroup) findViewById(R.id.rg_membertype);
        radioMember = (RadioButton) findViewById(R.id.rb_member);
        RadioButton radioStaff = (RadioButton) findViewById(R.id.rb_staff);
        radioLive = (RadioButton) findViewById(R.id.rb_live);
        RadioButton radioExpired = (RadioButton) findViewById(R.id.rb_expiry);
        // These defaults are checked before either change listener is attached, so no reset fires,
        // and they agree with the initial selectedType of "member_live".
        radioMember.setChecked(true);
        radioLive.setChecked(true);
        logRecyclerView = (RecyclerView) findViewById(R.id.rv_attandancelog);
        logRecyclerView.setNestedScrollingEnabled(false);

        selectNameText = (TextView) findViewById(R.id.tv_selectName);
        selectNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionDialog dialog;
                // The dialog kind follows selectedType: "member_live" offers live members and
                // "member_expired" offers expired members. Any other value, here "staff", offers
                // staff with the "total" filter. All three listeners handle the pick the same way.
                if (selectedType.equalsIgnoreCase("member_live")) {
                    dialog = new SelectionDialog(AttandanceHistory.this, "Select Live Member", "member", "live", new SelectionDialog.OnSelectionListener() {
                        @Override
                        public void onSelected(String id, String name, String extra) {
                            selectNameText.setText(name);
                            selectedName = name;
                            selectedId = id;
                            // A pick with an empty id only updates the label and stored values; a
                            // non-empty id starts a fetch for that person.
                            if (!selectedId.equals(""))
                                loadLogs(selectedId);
                        }
                    });
                } else if (selectedType.equalsIgnoreCase("member_expired")) {
                    dialog = new SelectionDialog(AttandanceHistory.this, "Select Expired Member", "member", "expired", new SelectionDialog.OnSelectionListener() {
                        @Override
                        public void onSelected(String id, String name, String extra) {
                            selectNameText.setText(name);
                            selectedName = name;
                            selectedId = id;
                            if (!selectedId.equals(""))
                                loadLogs(selectedId);
                        }
                    });
                } else {
                    dialog = new SelectionDialog(AttandanceHistory.this, "Select Staff", "staff", "total", new SelectionDialog.OnSelectionListener() {
                        @Override
                        public void onSelected(String id, String name, String extra) {
                            selectNameText.setText(name);
                            selectedName = name;
                            selectedId = id;
                            if (!selectedId.equals(""))
                                loadLogs(selectedId);
                        }
                    });
                }
                dialog.show();
            }
        });

        groupAttendance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching between member and staff clears the chosen person and hides the list,
                // so the previous person's logs do not stay on screen. The member-type row is
                // shown only for members, and choosing member sets selectedType to "member_live".
                switch (i) {
                    case R.id.rb_member:
                        groupMemberType.setVisibility(View.VISIBLE);
                        selectedType = "member_live";
                        selectNameText.setText("Select");
                        selectedName = "";
                        selectedId = "";
                        logRecyclerView.setVisibility(View.GONE);

                        break;
                     case R.id.rb_staff:
                        groupMemberType.setVisibility(View.GONE);
                        selectedType = "staff";
                         selectNameText.setText("Select");
                         selectedName = "";
                         selectedId = "";
                         logRecyclerView.setVisibility(View.GONE);

                        break;
                }
            }
        });

        groupMemberType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Live versus expired only changes which member list the picker will offer next,
                // so the same reset of name, id and list applies.
                switch (i) {
                    case R.id.rb_live:
                        selectedType = "member_live";
                        selectNameText.setText("Select");
                        selectedName = "";
                        selectedId = "";
                        logRecyclerView.setVisibility(View.GONE);

                        break;
                    case R.id.rb_expiry:
                        selectedType = "member_expired";
                        selectNameText.setText("Select");
                        selectedName = "";
                        selectedId = "";
                        logRecyclerView.setVisibility(View.GONE);

                        break;
                }
            }
        });

    }

    /**
     * logs is replaced on every call and again by each answer, so one response never appends to an
     * earlier one. Both the list and the not-found text are hidden until the request answers.
     */
    private void loadLogs(String id){
        logRecyclerView.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        logs = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // For example, a baseUrl of "B", id "42" and gymId "7" give
        // "B/view_logs.php?id=42&gymid=7". With no method given, JsonArrayRequest sends it as a
        // GET.
        String logURL = baseUrl + "/view_logs.php?id="+id+"&gymid="+gymId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(logURL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                logs = new ArrayList<>();
                progressDialog.dismiss();
                logRecyclerView.setVisibility(View.VISIBLE);
                // Each array element becomes one row. If a key is missing, getString throws, the
                // remaining setters for that element are skipped, and the partly filled row is
                // still added; remarks are always blank.
                for (int i = 0; i < response.length(); i++) {
                    AttendanceLog2 attendanceLog = new AttendanceLog2();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        attendanceLog.setLogDate(object.getString("log_date"));
                        attendanceLog.setLogTime(object.getString("log_time"));
                        attendanceLog.setStatus(object.getString("status"));
                        attendanceLog.setRemarks("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logs.add(attendanceLog);
                }
                // A new adapter is set on every response rather than updating the old one, so the
                // list shows exactly this answer. An empty array leaves a visible but empty list,
                // and the not-found text stays hidden.
                logAdapter = new AttendanceLogAdapter(getBaseContext(), logs);
                logRecyclerView.setAdapter(logAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a body that does not parse as a JSON array, ends
                // here and swaps the list for the not-found text.
                progressDialog.dismiss();
                logRecyclerView.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        });
        // The request goes to the queue returned by VolleyQueue.get. This method returns before
        // any answer arrives, with the progress dialog still showing.
        VolleyQueue.get(this).add(jsonArrayRequest);
    }
}
