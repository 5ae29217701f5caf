/*
 * Lists the staff users of the session's gym and organisation. onCreate builds the view_user.php
 * URL from appSession values, and ListLoader fetches it and calls show with the JSON array. show
 * turns each user into a two-line pair and passes the pairs to ListLoader.showPairs for lv_items.
 */
package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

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
 * Lists the staff users of the selected gym: name with account type, then phone and email.
 */
public class UserManagment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage User");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // The gym and organisation ids go into the query string exactly as stored, with no
        // URL-encoding.
        String url = pref.getString("userBaseUrl", "") + "/view_user.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<String[]> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so a user missing any of the four keys is
                    // skipped and logged while the others still show.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        // The first line is name followed by the account type in brackets; the
                        // second line is phone_no and email separated by two spaces.
                        rows.add(new String[]{object.getString("name") + " (" + object.getString("account_type") + ")",
                                object.getString("phone_no") + "  " + object.getString("email")});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The count that showPairs returns is what show hands back to ListLoader.
                return ListLoader.showPairs(UserManagment.this, findViewById(R.id.lv_items), rows);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
