/*
 * Shows the signed-in member's profile. It first fills the name and gym name that sign-in stored
 * in "userappSession". It then replaces them with the row that my_profile.php returns. The URL
 * takes its base and gym subscription id from "appSession", which Login also writes for members,
 * and the member id from "userappSession". Three buttons open the attendance log, the
 * transformation tracker and the chat history, and only the attendance intent carries an extra.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.umodule.chat.activity.MChatHistory;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in member's profile (my_profile.php): name and member id, mobile, email, address
 * and date of birth, with the member's own screens: attendance log, transformation tracker and
 * chat with the gym.
 */
public class UserProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_user_profile);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences gymSession = getSharedPreferences("appSession", MODE_PRIVATE);
        SharedPreferences memberSession = getSharedPreferences("userappSession", MODE_PRIVATE);
        // For example, with userBaseUrl B, userId 7 and gymSubsID 3, the request is
        // B/my_profile.php?member_id=7&gymid=3; a missing key adds an empty piece rather than
        // failing.
        String url = gymSession.getString("userBaseUrl", "") + "/my_profile.php?member_id=" + memberSession.getString("userId", "")
                + "&gymid=" + gymSession.getString("gymSubsID", "");

        final TextView nameText = findViewById(R.id.tv_name);
        final TextView detailsText = findViewById(R.id.tv_details);
        final ProgressBar progressBar = findViewById(R.id.pbar);
        // The stored texts fill the screen while the request runs, and they stay if the request
        // fails or returns nothing.
        nameText.setText(memberSession.getString("userName", ""));
        detailsText.setText(memberSession.getString("org_name", ""));
        progressBar.setVisibility(View.VISIBLE);
        // Volley runs both listeners on the main thread, so they can touch the captured final
        // views directly.
        VolleyQueue.get(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Only the first element is read; optJSONObject gives null for an empty array or a
                // non-object entry, and then the stored texts stay.
                JSONObject member = response.optJSONObject(0);
                if (member != null) {
                    // optString gives "" for an absent key, so name "A", prefix "GM" and id "12"
                    // show "A (GM12)", and a row without m_prefix shows "A (12)".
                    nameText.setText(member.optString("member_name") + " (" + member.optString("m_prefix") + member.optString("mem_id") + ")");
                    detailsText.setText("Mobile: " + member.optString("cell_phone") + "\nEmail: " + member.optString("email")
                            + "\nAddress: " + member.optString("member_address") + "\nDate of birth: " + member.optString("dob"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        }));

        findViewById(R.id.btn_attendance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" is the plain gym attendance log, without today's row
                startActivity(new Intent(UserProfile.this, MemAttendenceHistory.class).putExtra("aData", ""));
            }
        });
        findViewById(R.id.btn_transform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfile.this, TransformAct.class));
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfile.this, MChatHistory.class));
            }
        });
    }

    /**
     * The up arrow just finishes this screen and goes back to the one that started it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
