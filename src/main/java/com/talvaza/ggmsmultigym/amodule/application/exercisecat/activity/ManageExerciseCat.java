package com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gym's exercise categories, the ones that the exercise form offers.
 */
public class ManageExerciseCat extends AppCompatActivity {

    ProgressBar progressBar;
    ListView categoryList;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Exercise Category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbar);
        categoryList = findViewById(R.id.lv_items);
        emptyText = findViewById(R.id.tv_empty);
        loadCategories();
    }

    private void loadCategories() {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_exetcat.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        names.add(response.getJSONObject(i).getString("workout_cat"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                categoryList.setAdapter(new ArrayAdapter<>(ManageExerciseCat.this, R.layout.spinner_item, names));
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
