/*
 * Lists the gym's roles, each with a count of the permissions it holds. onCreate builds the
 * view_role.php URL and lets ListLoader fetch it. show counts the comma-separated entries in each
 * role's permission field, and ListLoader.showPairs puts the name and count pairs into lv_items
 * and returns the count that is shown.
 */
package com.talvaza.ggmsmultigym.amodule.application.role.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gym's staff roles with the number of permissions each one grants.
 */
public class ManageRole extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage Role");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_role.php?gymid=" + pref.getString("gymSubsID", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<String[]> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        int count = 0;
                        // Only non-empty tokens are counted. For example, "1,2,,5" counts 3, and
                        // an empty field splits into one empty token and counts 0.
                        for (String token : object.getString("permission").split(",")) {
                            if (!token.equals("")) count++;
                        }
                        rows.add(new String[]{object.getString("name"), count + " permissions"});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return ListLoader.showPairs(ManageRole.this, findViewById(R.id.lv_items), rows);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back through the normal back handling rather than calling finish directly.
        onBackPressed();
        return true;
    }
}
