/*
 * Shows one employee's attendance entries for a month and lets them be edited. onCreate reads the
 * employee id, month and year from the launching intent and the session values from the
 * "appSession" preferences, then loadMonthLog fetches that month's entries and hands them to an
 * AttendanceLogAdapter. When the adapter reports an edit, requestUpdate sends it to the server,
 * and on a success reply it calls loadMonthLog again so the list shows the change. Both requests
 * read the session fields, so those fields must be set before the first fetch, which onCreate
 * ensures by loading preferences before calling loadMonthLog.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.talvaza.ggmsmultigym.binding.ProgressRecyclerBinding;
import com.talvaza.ggmsmultigym.helper.ApiClient;
import com.talvaza.ggmsmultigym.helper.ApiService;
import com.talvaza.olympia.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AttendanceLog extends AppCompatActivity {

    /**
     * Set in onCreate; the network callbacks reach it through getBinding and null-check it and its
     * views before touching them.
     */
    private ProgressRecyclerBinding binding;
    private String gymSubsId;
    private String userBaseUrl;
    private String userId;
    private String selectedOrgId;

    /**
     * These start empty and are replaced in onCreate; every reload reuses the same employee, month
     * and year.
     */
    private String empId = "";
    private String month = "";
    private String year = "";

    /**
     * Sends the "update" action with the edited date and status plus the org, subscription and
     * user ids; only an HTTP 200 reply gives the user feedback, and other codes or a failed call
     * are silent.
     */
    private void requestUpdate(String empId, String stDate, String stStatus) {

        ApiService instance = ApiClient.getClient(userBaseUrl).create(
                ApiService.class
        );

        instance.markAttendance(
                "update",
                empId,
                stDate,
                stStatus,
                selectedOrgId,
                gymSubsId,
                userId
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(
                    Call<JsonObject> call,
                    Response<JsonObject> response
            ) {

                if (response.code() == 200) {
                    JsonObject js = response.body();
                    // A null body leaves both elements null, so the toast reads "null" and no
                    // reload happens.
                    JsonElement error = js != null ? js.get("error") : null;
                    JsonElement msg = js != null ? js.get("msg") : null;

                    Toast.makeText(getApplicationContext(), String.valueOf(msg), Toast.LENGTH_SHORT)
                            .show();

                    // String.valueOf on a Gson JsonElement yields its JSON text, so only an
                    // unquoted boolean false matches; a quoted string would arrive as "\"false\"",
                    // and a missing field becomes "null".
                    if (String.valueOf(error).equals("false")) {
                        loadMonthLog();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }

        });
    }

    /**
     * Shows the spinner and hides the list until a reply arrives, so stale rows are not visible
     * during a reload.
     */
    private void loadMonthLog() {
        if (binding != null && binding.progressBar != null) {
            binding.progressBar.setVisibility(View.VISIBLE);
        }
        if (binding != null && binding.recyclerView != null) {
            binding.recyclerView.setVisibility(View.GONE);
        }

        ApiService instance = ApiClient.getClient(userBaseUrl).create(
                ApiService.class
        );

        // The "monthlog" request carries the org and subscription ids but, unlike the update, no
        // user id.
        instance.getAttendanceLogs(
                "monthlog",
                empId,
                month,
                year,
                selectedOrgId,
                gymSubsId
        ).enqueue(new Callback<AttendanceLogList>() {
            @Override
            public void onResponse(
                    Call<AttendanceLogList> call,
                    Response<AttendanceLogList> response
            ) {
                // The spinner is hidden for any reply, whether or not its code is 200.
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setVisibility(View.GONE);
                }

                // A non-200 reply or an empty list leaves the list hidden, since it was set to
                // GONE before the request.
                if (response.code() == 200) {
                    AttendanceLogList js = response.body();

                    if (js.size() > 0) {
                        if (getBinding() != null && getBinding().recyclerView != null) {
                            getBinding().recyclerView.setVisibility(View.VISIBLE);
                        }
                        // the adapter receives the whole list once per entry
                        ArrayList<AttendanceLogList> objitems = new ArrayList<>();
                        for (int i = 0; i < js.size(); i++) {
                            objitems.add(js);
                        }

                        // The listener routes each edit from the adapter back into requestUpdate,
                        // which reloads this same month on success.
                        AttendanceLogAdapter adapter = new AttendanceLogAdapter(
                                objitems,
                                new AttendanceLogAdapter.OnAttendanceEditListener() {
                                    @Override
                                    public void onUpdateRequested(
                                            String empId,
                                            String stDate,
                                            String stStatus
                                    ) {
                                        requestUpdate(
                                                empId,
                                                stDate,
                                                stStatus
                                        );
                                    }
                                });

                        if (getBinding() != null && getBinding().recyclerView != null) {
                            getBinding().recyclerView.setAdapter(adapter);
                        }
                    }
                }

            }

            // On a network failure both views end hidden, leaving an empty screen.
            @Override
            public void onFailure(Call<AttendanceLogList> call, Throwable t) {
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setVisibility(View.GONE);
                }
                if (getBinding() != null && getBinding().recyclerView != null) {
                    getBinding().recyclerView.setVisibility(View.GONE);
                }
            }

        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishing directly here means the toolbar up arrow, which calls onBackPressed, and the
     * hardware back key both just close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.a_attendance_log);

        // String.valueOf turns a missing extra into the text "null", so these fields never hold a
        // null reference and that text would be sent to the server as is.
        String name = String.valueOf(getIntent().getStringExtra("name"));
        empId = String.valueOf(getIntent().getStringExtra("id"));
        month = String.valueOf(getIntent().getStringExtra("month"));
        year = String.valueOf(getIntent().getStringExtra("year"));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Logs " + name);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each missing session value falls back to an empty string; userBaseUrl is the base
        // address ApiClient uses for both requests.
        SharedPreferences preférences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userBaseUrl = preférences.getString("userBaseUrl", "");
        String userPermission = preférences.getString("userPermission", "");
        gymSubsId = preférences.getString("gymSubsID", "");
        userId = preférences.getString("userId", "");
        selectedOrgId = preférences.getString("selectedorgId", "");

        // The first load runs only after the intent extras and session values are in place.
        loadMonthLog();

    }

    /**
     * Used by the anonymous callbacks to reach the layout views.
     */
    public final ProgressRecyclerBinding getBinding() {
        return binding;
    }
}
