/*
 * The fields start from the session values userName, userEmail and userMobile. Save checks only
 * the name, then posts the trimmed fields with the gym and user ids through FormSender.update. The
 * session is rewritten in the success callback, so other screens reading these keys see the new
 * values only after the server call goes through.
 */
package com.talvaza.ggmsmultigym.amodule.application.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in staff user's profile: name, email and mobile, saved with update_profile.php and
 * then kept in the session.
 */
public class ProfileActivity extends AppCompatActivity {

    EditText nameField, emailField, mobileField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_profile);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        ((TextView) findViewById(R.id.tv_pUser)).setText(pref.getString("uniqe_username", "") + " (" + pref.getString("userAType", "") + ")");
        nameField = findViewById(R.id.et_pName);
        emailField = findViewById(R.id.et_pEmail);
        mobileField = findViewById(R.id.et_pMobile);
        nameField.setText(pref.getString("userName", ""));
        emailField.setText(pref.getString("userEmail", ""));
        mobileField.setText(pref.getString("userMobile", ""));

        Button saveButton = findViewById(R.id.btn_pSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only required field; email and mobile may be saved empty.
                if (nameField.getText().toString().trim().equals("")) {
                    nameField.setError("Enter your name");
                } else {
                    saveProfile();
                }
            }
        });
    }

    private void saveProfile() {
        // Declared final so the callback can write to the same preferences after the request.
        final SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // Values are captured before the request, so the session gets exactly what was sent even
        // if the fields change in the meantime.
        final String name = nameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String mobile = mobileField.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("gymid", pref.getString("gymSubsID", ""));
        // id is the signed-in user's id, so the update always targets the current account.
        params.put("id", pref.getString("userId", ""));
        params.put("name", name);
        params.put("email", email);
        params.put("phone_no", mobile);
        FormSender.update(this, pref.getString("userBaseUrl", "") + "/update_profile.php", params, new Runnable() {
            @Override
            public void run() {
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values when finish runs.
                pref.edit().putString("userName", name).putString("userEmail", email)
                        .putString("userMobile", mobile).apply();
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
