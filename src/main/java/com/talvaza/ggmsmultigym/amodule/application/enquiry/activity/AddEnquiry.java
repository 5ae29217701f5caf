/*
 * Runs one form that either creates an enquiry or updates one passed in through the intent;
 * whether that extra is present decides the endpoint, title and button label. Session values from
 * the "appSession" preferences identify the gym, organisation and logged-in user, and they are
 * posted with every save. The follow-up date comes from a date picker limited to today onward. The
 * submit click checks name and mobile, then saveEnquiry posts the fields and closes the screen
 * only when the server reports no error.
 */
package com.talvaza.ggmsmultigym.amodule.application.enquiry.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.feature.common.enquiry.model.Enquiry;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adds an enquiry (add_enquiry.php) or, with extra "enquiryData" (an Enquiry), edits it
 * (update_enquiry.php): name and mobile are required; email, address, source, remark and the
 * next follow-up date are optional. A saved enquiry closes the screen.
 */
public class AddEnquiry extends AppCompatActivity {

    /**
     * Read once in onCreate from preferences; a missing key leaves an empty string, which is still
     * posted.
     */
    String baseUrl, gymId, orgId, userId;
    EditText nameInput, mobileInput, emailInput, addressInput, sourceInput, remarkInput;
    TextView followupText;
    Button submitButton;
    /**
     * Null in add mode; when set, it switches the title, the button text and the endpoint, and
     * adds the "id" parameter.
     */
    Enquiry enquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_enquiry);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Same store and keys as the other screens here, so the values follow the gym chosen
        // elsewhere in the app.
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");

        nameInput = findViewById(R.id.et_name);
        mobileInput = findViewById(R.id.et_mobile);
        emailInput = findViewById(R.id.et_email);
        addressInput = findViewById(R.id.et_address);
        sourceInput = findViewById(R.id.et_source);
        remarkInput = findViewById(R.id.et_remark);
        followupText = findViewById(R.id.tv_followup);
        submitButton = findViewById(R.id.btn_submit);

        // A missing extra gives null, which selects add mode.
        enquiry = (Enquiry) getIntent().getSerializableExtra("enquiryData");
        if (enquiry != null) {
            getSupportActionBar().setTitle("Edit Enquiry");
            submitButton.setText("Update");
            nameInput.setText(enquiry.getName());
            mobileInput.setText(enquiry.getCellPhone());
            emailInput.setText(enquiry.getEmail());
            addressInput.setText(enquiry.getAddress());
            sourceInput.setText(enquiry.getSource());
            remarkInput.setText(enquiry.getRemark());
            followupText.setText(enquiry.getFollowupDate());
            // the enquiry keeps the gym it was logged in
            orgId = enquiry.getOrgId();
        } else {
            getSupportActionBar().setTitle("Add Enquiry");
            submitButton.setText("Submit");
        }

        followupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                DatePickerDialog picker = new DatePickerDialog(AddEnquiry.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1. The fixed US locale
                        // keeps ASCII digits, and the padding makes month index 2 with day 7 end
                        // in "-03-07".
                        followupText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                // Subtracting one second keeps today itself selectable, so only past days are
                // blocked.
                picker.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
                picker.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked first, so only one error shows at a time. Mobile needs at least
                // 10 characters after trimming; nothing else about its content is checked.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    nameInput.setError("Enter name");
                } else if (mobileInput.getText().toString().trim().length() < 10) {
                    mobileInput.setError("Enter a valid mobile number");
                } else {
                    saveEnquiry();
                }
            }
        });
    }

    private void saveEnquiry() {
        // Disabled while the request is in flight, so repeated taps cannot post the same enquiry
        // twice; both listeners turn it back on.
        submitButton.setEnabled(false);
        String path = enquiry != null ? "/update_enquiry.php" : "/add_enquiry.php";
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                submitButton.setEnabled(true);
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                try {
                    // The "error" field is compared as the string "false"; anything else shows
                    // "error_msg". A body lacking these keys throws JSONException, which is only
                    // logged, so the screen stays open with no message.
                    if (object.getString("error").equals("false")) {
                        AddMember.showMessage(AddEnquiry.this, object.getString("msg"), "s");
                        finish();
                    } else {
                        AddMember.showMessage(AddEnquiry.this, object.getString("error_msg"), "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setEnabled(true);
                AddMember.showMessage(AddEnquiry.this, "Something went wrong", "e");
            }
        }) {
            // Volley calls this when it builds the request body, so the values are read from the
            // fields at send time, after validation has passed.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (enquiry != null) {
                    params.put("id", enquiry.getId());
                }
                params.put("name", nameInput.getText().toString().trim());
                params.put("cell_phone", mobileInput.getText().toString().trim());
                params.put("email", emailInput.getText().toString().trim());
                params.put("address", addressInput.getText().toString().trim());
                params.put("source", sourceInput.getText().toString().trim());
                params.put("remark", remarkInput.getText().toString().trim());
                // Sent exactly as displayed, untrimmed; in edit mode this is the stored date
                // unless a new one was picked.
                params.put("followup_date", followupText.getText().toString());
                params.put("gymid", gymId);
                params.put("org_id", orgId);
                params.put("log_by", userId);
                return params;
            }
        };
        // Queued on the shared queue from VolleyQueue; Volley delivers the response on the main
        // thread, where the views are touched.
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the form without saving.
        finish();
        return true;
    }
}
