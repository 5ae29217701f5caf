/*
 * Screen for recording attendance for a live member, an expired member or a staff person. onCreate
 * reads the login session from the "appSession" preferences, and the radio groups set memberType,
 * which decides which SelectionDialog list the name field opens. The dialog callback fills
 * selectedName and punchingCode. Submit checks the stored permission string and a non-empty
 * punchingCode, then markAttendance POSTs to add_attendance.php through the shared Volley queue
 * and shows a confirmation dialog on success. If the launching intent carries "aData", that
 * confirmation appears at once, showing the extra as the time.
 */
package com.talvaza.ggmsmultigym.amodule.application.addAttendance;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.SelectionDialog;
import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAttendance extends AppCompatActivity {

    TextView dateView,selectNameView;
    ProgressDialog progressDialog;
    LinearLayout mainLayout;

    Button submitButton;
    RadioGroup attendanceTypeGroup, memberTypeGroup;
    RadioButton memberRadio,staffRadio, liveRadio, expiryRadio;
    /**
     * memberType starts as "member_live" to match the radio buttons checked in onCreate. The
     * listeners set it to "member_live", "member_expired" or "staff", and the name click handler
     * branches on it.
     */
    String userName,baseUrl,permission,gymId,userId,orgId,attendanceDate,memberType = "member_live";
    /**
     * punchingCode is the ID of the chosen person, and it is what gets sent to the server. An
     * empty value means no one is chosen, which blocks submit. selectedName has no initial value,
     * so it stays null until a pick or a radio change.
     */
    String selectedName,punchingCode = "";
    /**
     * Text from the "aData" intent extra, or "" when it is absent. A non-empty value is shown as
     * the time in a confirmation dialog when the screen opens.
     */
    String extraData ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_attandance);
        getSupportActionBar().setTitle(getString(R.string.hdr_mark_attendance));

        // Each session value defaults to an empty string when its key is missing.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        permission = sharedPreferences.getString("userPermission", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        orgId = sharedPreferences.getString("selectedorgId", "");


        Intent iS = getIntent();
        extraData = "";
        if (iS.getStringExtra("aData")!=null){
            extraData = iS.getStringExtra("aData");
        }

        mainLayout = findViewById(R.id.mainll);
        dateView = findViewById(R.id.tv_attendanceDate);
        attendanceTypeGroup = findViewById(R.id.rg_attandace);
        memberTypeGroup = findViewById(R.id.rg_membertype);
        memberRadio = findViewById(R.id.rb_member);
        staffRadio = findViewById(R.id.rb_staff);
        liveRadio = findViewById(R.id.rb_live);
        expiryRadio = findViewById(R.id.rb_expiry);

        // These are checked before any change listener is attached below, so no listener fires and
        // memberType keeps its initial value.
        memberRadio.setChecked(true);
        liveRadio.setChecked(true);

        submitButton = findViewById(R.id.btn_submit);
        selectNameView = findViewById(R.id.tv_selectName);

        selectNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SelectionDialog selectionDialog;
                // The three branches differ only in the dialog title and the two list arguments.
                // Each callback shows memName, stores it as selectedName and stores memId as
                // punchingCode; memMobile is ignored.
                if (memberType.equalsIgnoreCase("member_live")){

                    selectionDialog = new SelectionDialog(AddAttendance.this, "Select Live Member", "member","live", (memId, memName, memMobile) -> {

                        selectNameView.setText(memName);
                        selectedName = memName;
                        punchingCode = memId;

                    });

                } else if (memberType.equalsIgnoreCase("member_expired")){

                    selectionDialog = new SelectionDialog(AddAttendance.this, "Select Expired Member", "member","expired", (memId, memName, memMobile) -> {

                        selectNameView.setText(memName);
                        selectedName = memName;
                        punchingCode = memId;

                    });

                }else {

                    selectionDialog = new SelectionDialog(AddAttendance.this, "Select Staff", "staff","total", (memId, memName, memMobile) -> {

                        selectNameView.setText(memName);
                        selectedName = memName;
                        punchingCode = memId;

                    });

                }


                selectionDialog.show();

            }
        });


        // The date field starts as today in yyyy-MM-dd form. Submit reads it back from this
        // TextView, so whatever text the field holds is sent as the date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String createdDate = df.format(System.currentTimeMillis());
        dateView.setText(createdDate);

        attendanceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Switching between member and staff clears the chosen name and ID, so an ID
                // picked from one list is not sent after the type changes.
                switch (i){
                    case R.id.rb_member:
                        memberType = "member_live";
                        selectNameView.setText("Select");
                        selectedName = "";
                        punchingCode = "";
                        break;

                    case R.id.rb_staff:
                        memberType = "staff";
                        selectNameView.setText("Select");
                        selectedName = "";
                        punchingCode = "";
                        break;
                }

            }
        });

        memberTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Switching between live and expired members also clears the chosen name and ID,
                // and the next click on the name field opens the list for the new type.
                switch (i){
                    case R.id.rb_live:
                        memberType = "member_live";
                        selectNameView.setText("Select");
                        selectedName = "";
                        punchingCode = "";
                        break;

                    case R.id.rb_expiry:
                        memberType = "member_expired";
                        selectNameView.setText("Select");
                        selectedName = "";
                        punchingCode = "";
                        break;
                }

            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This uses the framework DialogFragment and getFragmentManager, not the
                // support-library versions, and passes "addattendance" under the "showDialog" key.
                DialogFragment newFragment = new DatePickerFragment();
                Bundle b= new Bundle();
                b.putString("showDialog", "addattendance");
                newFragment.setArguments(b);
                newFragment.show(getFragmentManager(), "Date Picker");

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attendanceDate = dateView.getText().toString();
                // The permission string is searched for ",add_mattendance," with commas on both
                // sides. The token therefore only matches inside a comma-separated list that has a
                // comma before and after it.
                if (permission.contains(",add_mattendance,")) {

                    if (punchingCode.equals("")){

                        AddMember.showMessage(AddAttendance.this, "Please select name", "e");

                    } else{

                        // selectedName becomes the title of the success dialog; the server
                        // receives only punchingCode.
                        markAttendance(selectedName);
                    }


                } else{

                    Toast.makeText(AddAttendance.this, "Permission Required!", Toast.LENGTH_SHORT).show();

                }

            }
        });


        // Launching with "aData" shows the confirmation at once, with the session user name as its
        // title.
        if (!extraData.equals("")){

            showSuccessDialog(userName, extraData);
        }


    }

    private void markAttendance(final String name) {

        // The time sent is the device clock at submit, formatted HH:mm:ss (for example 14:05:09).
        // The date comes from the date field, so a chosen past date is paired with the current
        // time.
        long timemillis = System.currentTimeMillis();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String date = timeFormat.format(timemillis);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();

        // Method 1 is Volley's POST. The body is form-encoded from the getParams override below.
        Request<String> stringRequest = new StringRequest(1, baseUrl + "/add_attendance.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject jObj = parser.getJsonObject();
                try {
                    // The server reports success with "error" equal to the string "false". The
                    // dialog then shows the local time that was sent, not a time from the server.
                    // Otherwise error_msg is shown in a Snackbar, and a JSONException is only
                    // printed, with nothing shown to the user.
                    if (jObj.getString("error").equals("false")) {
                        String status = jObj.getString("msg");
                        showSuccessDialog(name, date);
                    } else {
                        String errorMsg = jObj.getString("error_msg");

                        Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is closed, and no message is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so punchingCode and
                // attendanceDate are read from the activity fields at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("punchingcode", punchingCode);
                params.put("date", attendanceDate);
                params.put("time", date);
                params.put("gymid", gymId);
                params.put("org_id", orgId);
                params.put("log_by", userId);
                params.put("punch_by", "Application");
                return params;
            }
        };

        // Retry policy: 50 s timeout, no retry; the error is passed on to the error listener
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });


        // The request goes on the app's shared Volley queue, and Volley delivers the response and
        // error callbacks on the main thread.
        VolleyQueue.get(this).add(stringRequest);


    }


    /**
     * The dialog cannot be cancelled, so it stays until OKAY is tapped. That button's handler does
     * nothing beyond closing it.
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

        // Of the three items in menu_qr, only the scan action is shown on this screen.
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
                NavUtils.navigateUpFromSameTask(AddAttendance.this);
                return true;

            case R.id.menu_scan:

                // Scanning opens MarkAttandance with actName "trainer"; MyAttendance opens the
                // same screen with "myatten".
                Intent markAtt = new Intent(AddAttendance.this, MarkAttandance.class);
                markAtt.putExtra("actName", "trainer");
                startActivity(markAtt);

                return true;

            // Every other item is also reported as handled.
            default:
                return true;
        }

    }
}
