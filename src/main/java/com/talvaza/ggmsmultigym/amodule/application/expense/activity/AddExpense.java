/*
 * Collects one expense on a form and posts it, with the session's gym, organisation and user, to
 * the expenses endpoint. The date starts as today and can only be moved to earlier days. Title and
 * amount must be non-empty before saveExpense runs. A progress dialog covers the request; success
 * reopens ExpenseManager and closes the form, while a server or network error keeps it open with a
 * snackbar.
 */
package com.talvaza.ggmsmultigym.amodule.application.expense.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.google.android.material.snackbar.Snackbar;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one expense (date, title, description, amount) to the selected gym and goes back to
 * ExpenseManager.
 */
public class AddExpense extends AppCompatActivity {
    /**
     * Anchor view for every snackbar shown on this form.
     */
    LinearLayout mainLayout;
    TextView dateText;
    EditText titleInput, descriptionInput, amountInput;
    /**
     * Created anew on each save and dismissed by both listeners.
     */
    ProgressDialog progressDialog;
    /**
     * Read from "appSession" preferences; missing keys become empty strings.
     */
    String baseUrl, gymSubsId, userId, orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_expense);
        getSupportActionBar().setTitle("Add Expense");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = prefs.getString("userBaseUrl", "");
        gymSubsId = prefs.getString("gymSubsID", "");
        userId = prefs.getString("userId", "");
        orgId = prefs.getString("selectedorgId", "");

        mainLayout = findViewById(R.id.mainll);
        dateText = findViewById(R.id.tv_date);
        titleInput = findViewById(R.id.et_title);
        descriptionInput = findViewById(R.id.et_desc);
        amountInput = findViewById(R.id.et_amount);
        Button submitButton = findViewById(R.id.btn_submit);
        // Today by default; the picker allows today or earlier.
        dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog picker = new DatePickerDialog(AddExpense.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // set changes only year, month and day, so the current time of day
                        // remains, but only the date part is formatted.
                        picked.set(year, month, day);
                        dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The maximum is the moment the dialog opens, so future days cannot be picked.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                picker.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title is checked before amount, so only one snackbar shows at a time. Amount is
                // only checked for being non-empty, and description may be blank.
                if (titleInput.getText().toString().trim().equals("")) {
                    Snackbar.make(mainLayout, "Enter Title", Snackbar.LENGTH_LONG).show();
                } else if (amountInput.getText().toString().trim().equals("")) {
                    Snackbar.make(mainLayout, "Enter Amount", Snackbar.LENGTH_LONG).show();
                } else {
                    saveExpense();
                }
            }
        });
    }

    private void saveExpense() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Method 1 is POST in Volley's Request.Method; the action goes in the query string, while
        // the fields travel in the form body from getParams.
        StringRequest request = new StringRequest(1, baseUrl + "/expenses.php?type=add", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a JSONException, which is only logged, cannot leave
                // the dialog on screen.
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    // "error" is compared as the string "false"; any other value shows the
                    // server's "error_msg" and keeps the form filled.
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(AddExpense.this, jsonObject.getString("msg"), "s");
                        // Starts a new ExpenseManager and finishes this form, so Back from the
                        // list does not return to the form.
                        startActivity(new Intent(AddExpense.this, ExpenseManager.class));
                        finish();
                    } else {
                        Snackbar.make(mainLayout, jsonObject.getString("error_msg"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Volley routes network failures and non-success HTTP codes here; the form keeps
                // its values for another try.
                Snackbar.make(mainLayout, "Expense not saved. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            // Called when Volley builds the request body; each value is a trimmed copy of what the
            // form shows.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("date", dateText.getText().toString().trim());
                params.put("title", titleInput.getText().toString().trim());
                params.put("description", descriptionInput.getText().toString().trim());
                params.put("amount", amountInput.getText().toString().trim());
                params.put("gymid", gymSubsId);
                params.put("org_id", orgId);
                params.put("log_by", userId);
                return params;
            }
        };
        // Shared queue from VolleyQueue; Volley delivers the response on the main thread.
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up discards the form without saving.
        finish();
        return true;
    }
}
