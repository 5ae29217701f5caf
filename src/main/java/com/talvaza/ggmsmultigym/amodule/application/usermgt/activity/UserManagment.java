package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the staff users of the selected gym: name with account type, then phone and email.
 */
public class UserManagment extends AppCompatActivity {

    ProgressBar progressBar;
    ListView userList;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage User");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbar);
        userList = findViewById(R.id.lv_items);
        emptyText = findViewById(R.id.tv_empty);
        loadUsers();
    }

    private void loadUsers() {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_user.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("title", object.getString("name") + " (" + object.getString("account_type") + ")");
                        row.put("detail", object.getString("phone_no") + "  " + object.getString("email"));
                        rows.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                userList.setAdapter(new SimpleAdapter(UserManagment.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
