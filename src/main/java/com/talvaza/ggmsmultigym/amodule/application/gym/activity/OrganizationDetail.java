/*
 * Shows one gym's details in editable fields and sends the edited values to update_org.php. The
 * gym arrives as a serialized GymInfo extra, and its fields fill the form. Only its org id is
 * reused when saving, so the edits go to the same gym. Saving requires a non-blank name, and the
 * screen closes once FormSender.update runs its callback.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.gym.adapter.GymInfo;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one gym's details (extra "gymDetails", a GymInfo) and saves them with update_org.php.
 */
public class OrganizationDetail extends AppCompatActivity {

    EditText nameField, mobileField, emailField, addressField, cityField, stateField, zipField;
    GymInfo gym;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_org_detail);
        getSupportActionBar().setTitle("Organisation Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameField = findViewById(R.id.et_orgName);
        mobileField = findViewById(R.id.et_orgMobile);
        emailField = findViewById(R.id.et_orgEmail);
        addressField = findViewById(R.id.et_orgAddress);
        cityField = findViewById(R.id.et_orgCity);
        stateField = findViewById(R.id.et_orgState);
        zipField = findViewById(R.id.et_orgZip);

        gym = (GymInfo) getIntent().getSerializableExtra("gymDetails");
        // Without the extra there is nothing to edit, so the screen closes before the save button
        // is wired; the return also stops the code below from using a null gym.
        if (gym == null) {
            finish();
            return;
        }
        nameField.setText(gym.getGymName());
        mobileField.setText(gym.getMobile());
        emailField.setText(gym.getEmail());
        addressField.setText(gym.getAddress());
        cityField.setText(gym.getCity());
        stateField.setText(gym.getState());
        zipField.setText(gym.getZip());

        Button saveButton = findViewById(R.id.btn_orgSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces counts as empty; every other field may be blank and
                // is then sent as an empty string.
                if (nameField.getText().toString().trim().equals("")) {
                    nameField.setError("Enter the gym name");
                } else {
                    saveGym();
                }
            }
        });
    }

    private void saveGym() {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("gymid", pref.getString("gymSubsID", ""));
        // The id comes from the original GymInfo and not from any field, so the form cannot change
        // which record is updated.
        params.put("id", gym.getOrgId());
        params.put("name", nameField.getText().toString().trim());
        params.put("mobile", mobileField.getText().toString().trim());
        params.put("email", emailField.getText().toString().trim());
        params.put("address", addressField.getText().toString().trim());
        params.put("city", cityField.getText().toString().trim());
        params.put("state", stateField.getText().toString().trim());
        params.put("zip", zipField.getText().toString().trim());
        params.put("log_by", pref.getString("userId", ""));
        FormSender.update(this, pref.getString("userBaseUrl", "") + "/update_org.php", params, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
