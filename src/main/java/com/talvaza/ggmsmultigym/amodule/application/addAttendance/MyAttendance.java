/*
 * Shows the signed-in user's own attendance history. onCreate reads session values, sets up a
 * vertical RecyclerView and calls loadAttendanceLogs. That method GETs view_logs.php with the user
 * and gym IDs, turns each JSON row into an AttendanceLog2 and hands the list to
 * AttendanceLogAdapter. The progress bar, the list and the not-found text are switched so the
 * loading state, the result or the error shows. As on the attendance form, an "aData" intent extra
 * opens a confirmation dialog, and the scan action opens MarkAttandance.
 */
package com.talvaza.ggmsmultigym.amodule.application.addAttendance;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLog2;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLogAdapter;
import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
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

public class MyAttendance extends AppCompatActivity {

    String baseUrl,gymId,userId,userName;
    List<AttendanceLog2> attendanceLogs;
    RecyclerView logRecyclerView;
    TextView notFoundView;
    ProgressBar progressBar;
    String extraData ;
    AttendanceLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_my_attandance);
        getSupportActionBar().setTitle("My Attendance");


        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        String permission = sharedPreferences.getString("userPermission", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        String orgId = sharedPreferences.getString("selectedorgId", "");


        Intent iS = getIntent();
        extraData = "";
        if (iS.getStringExtra("aData")!=null){
            extraData = iS.getStringExtra("aData");
        }

        progressBar = findViewById(R.id.pbar);

        notFoundView = findViewById(R.id.tv_notfound);
        logRecyclerView = findViewById(R.id.rv_attandancelog);
        logRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        logRecyclerView.setLayoutManager(layoutManager);

        // The request is asynchronous, so a dialog shown by the "aData" check below appears while
        // the logs are still loading.
        loadAttendanceLogs();

        if (!extraData.equals("")){

            showSuccessDialog(userName, extraData);
        }


    }

    private void loadAttendanceLogs() {

        // Both result views are hidden while loading, and the list is rebuilt from scratch on each
        // call.
        logRecyclerView.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);

        attendanceLogs = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);


        // JsonArrayRequest expects a top-level JSON array. An object or a non-JSON body is a parse
        // error and goes to the error listener, not to onResponse.
        JsonArrayRequest request = new JsonArrayRequest(baseUrl+"/view_logs.php?id="+userId+"&gymid="+gymId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // An empty array still shows the list, with no rows. The not-found text
                        // appears only through the error listener.
                        logRecyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        for (int i=0;i<response.length();i++){

                            AttendanceLog2 user = new AttendanceLog2();
                            // A row that fails to parse is still added, with the fields set before
                            // the failure and the rest left at AttendanceLog2's defaults. Remark is
                            // always blank here.
                            try {
                                JSONObject json ;
                                json = response.getJSONObject(i);
                                user.setLogDate(json.getString("log_date"));
                                user.setLogTime(json.getString("log_time"));
                                user.setStatus(json.getString("status"));
                                user.setRemarks("");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            attendanceLogs.add(user);
                        }

                        // A new adapter replaces any earlier one each time logs load.
                        adapter = new AttendanceLogAdapter(getBaseContext(), attendanceLogs);
                        logRecyclerView.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parse failure hides the list and shows the not-found text.
                progressBar.setVisibility(View.GONE);
                logRecyclerView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        });

        VolleyQueue.get(this).add(request);


    }

    /**
     * Same confirmation as on the attendance form: it cannot be cancelled, and its OKAY button
     * only closes it.
     */
    private void showSuccessDialog(String name, String date) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(name);
        builder.setMessage("Attendance Marked at " + date);
        builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setCancelable(false);
        builder.show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_qr, menu);
        MenuItem scanItem = menu.findItem(R.id.menu_scan);
        MenuItem printQrItem = menu.findItem(R.id.menu_printqr);
        MenuItem historyItem = menu.findItem(R.id.menu_ahistory);

        // Only the scan action is visible; the print and history items stay hidden.
        scanItem.setVisible(true);
        printQrItem.setVisible(false);
        historyItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(MyAttendance.this);
                return true;

            case R.id.menu_scan:

                Intent markAtt = new Intent(MyAttendance.this, MarkAttandance.class);
                // actName "myatten" tells MarkAttandance it was opened from this screen, not from
                // the staff form, which sends "trainer".
                markAtt.putExtra("actName", "myatten");
                startActivity(markAtt);

                return true;

            // Items not handled above are still reported as consumed.
            default:
                return true;
        }

    }
}
