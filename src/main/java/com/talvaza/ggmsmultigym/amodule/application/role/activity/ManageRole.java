package com.talvaza.ggmsmultigym.amodule.application.role.activity;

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
 * Lists the gym's staff roles with the number of permissions each one grants.
 */
public class ManageRole extends AppCompatActivity {

    ProgressBar progressBar;
    ListView roleList;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage Role");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbar);
        roleList = findViewById(R.id.lv_items);
        emptyText = findViewById(R.id.tv_empty);
        loadRoles();
    }

    private void loadRoles() {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_role.php?gymid=" + pref.getString("gymSubsID", "");
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        int count = 0;
                        for (String token : object.getString("permission").split(",")) {
                            if (!token.equals("")) count++;
                        }
                        Map<String, String> row = new HashMap<>();
                        row.put("title", object.getString("name"));
                        row.put("detail", count + " permissions");
                        rows.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                roleList.setAdapter(new SimpleAdapter(ManageRole.this, rows, android.R.layout.simple_list_item_2,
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
