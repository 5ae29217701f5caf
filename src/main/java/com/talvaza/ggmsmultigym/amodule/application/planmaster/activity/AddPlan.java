/*
 * Reads the session's server, gym, org and user ids once in onCreate and checks the three required
 * fields on submit. It then posts all five inputs together with those ids through FormSender.save,
 * and closes the screen when that callback runs.
 */
package com.talvaza.ggmsmultigym.amodule.application.planmaster.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a plan to the selected gym with add_plan.php: name, length in days, price, number of
 * passes and, for a plan with personal training, its PT days.
 */
public class AddPlan extends AppCompatActivity {

    /**
     * Session values captured in onCreate and sent with every save.
     */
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
                // Only name, days and price are required. The first empty one stops the check with
                // its own message, so the user sees one error at a time. Passes and PT days may be
                // left blank and are then sent as empty strings.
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

    /**
     * Text is trimmed, so an input of only spaces counts as empty in the checks above.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private void savePlan() {
        Map<String, String> params = new HashMap<>();
        params.put("plan_name", text(nameInput));
        // The duration in days goes under duo and the PT days under pt_duo, the same keys
        // ManagePlan reads back from view_plan.php.
        params.put("duo", text(daysInput));
        params.put("price", text(priceInput));
        params.put("pass_allowns", text(passesInput));
        params.put("pt_duo", text(ptDaysInput));
        params.put("org_id", orgId);
        params.put("gymid", gymId);
        params.put("log_by", userId);
        // finish runs only through this callback, so the form stays open with its inputs whenever
        // the callback is not run.
        FormSender.save(this, baseUrl + "/add_plan.php", params, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
