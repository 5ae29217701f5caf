package com.talvaza.ggmsmultigym.amodule.application.planmaster.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a plan to the selected gym with add_plan.php: name, length in days, price, number of
 * passes and, for a plan with personal training, its PT days.
 */
public class AddPlan extends AppCompatActivity {

    String baseUrl, gymId, orgId, userId;
    EditText nameInput, daysInput, priceInput, passesInput, ptDaysInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_plan);
        getSupportActionBar().setTitle("Add Plan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");

        nameInput = findViewById(R.id.et_planName);
        daysInput = findViewById(R.id.et_planDays);
        priceInput = findViewById(R.id.et_planPrice);
        passesInput = findViewById(R.id.et_planPasses);
        ptDaysInput = findViewById(R.id.et_planPtDays);
        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text(nameInput).isEmpty()) {
                    AddMember.showMessage(AddPlan.this, "Enter Plan Name", "e");
                } else if (text(daysInput).isEmpty()) {
                    AddMember.showMessage(AddPlan.this, "Enter Duration in Days", "e");
                } else if (text(priceInput).isEmpty()) {
                    AddMember.showMessage(AddPlan.this, "Enter Price", "e");
                } else {
                    savePlan();
                }
            }
        });
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private void savePlan() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/add_plan.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                if ("false".equals(object.optString("error"))) {
                    AddMember.showMessage(AddPlan.this, object.optString("msg"), "s");
                    finish();
                } else {
                    AddMember.showMessage(AddPlan.this, object.optString("error_msg", "Something Went Wrong"), "e");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(AddPlan.this, "Something Went Wrong", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("plan_name", text(nameInput));
                params.put("duo", text(daysInput));
                params.put("price", text(priceInput));
                params.put("pass_allowns", text(passesInput));
                params.put("pt_duo", text(ptDaysInput));
                params.put("org_id", orgId);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
