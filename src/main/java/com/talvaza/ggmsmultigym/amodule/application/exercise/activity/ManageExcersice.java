package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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
import com.talvaza.ggmsmultigym.data.application.exercise.list.ExerciseItem;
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
 * Lists the gym's exercises: category, workout text and the number of videos. A tap opens the
 * exercise in AddExcersice for editing; the menu's add item opens an empty AddExcersice.
 */
public class ManageExcersice extends AppCompatActivity {

    ProgressBar progressBar;
    ListView exerciseList;
    TextView emptyText;
    List<ExerciseItem> exercises;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage Exercise");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbar);
        exerciseList = findViewById(R.id.lv_items);
        emptyText = findViewById(R.id.tv_empty);
        exerciseList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ManageExcersice.this, AddExcersice.class);
            intent.putExtra("exData", exercises.get(position));
            startActivity(intent);
            finish();
        });
        loadExercises();
    }

    private void loadExercises() {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_exercise.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                exercises = new ArrayList<>();
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        ExerciseItem exercise = new ExerciseItem("", "", "");
                        exercise.setId(object.getString("id"));
                        exercise.setCategoryName(object.getString("workout_cat"));
                        exercise.setWorkout(object.getString("workout"));
                        exercise.setOrgId(object.getString("org_id"));
                        List<ExerciseItem> videos = new ArrayList<>();
                        JSONArray items = object.optJSONArray("items");
                        for (int j = 0; items != null && j < items.length(); j++) {
                            JSONObject video = items.getJSONObject(j);
                            videos.add(new ExerciseItem(video.optString("title"), video.optString("url"), video.optString("discription")));
                        }
                        exercise.setVideoLinks(videos);
                        exercises.add(exercise);
                        Map<String, String> row = new HashMap<>();
                        row.put("title", exercise.getCategoryName());
                        row.put("detail", Html.fromHtml(exercise.getWorkout(), Html.FROM_HTML_MODE_COMPACT).toString().trim()
                                + "\nVideos: " + videos.size());
                        rows.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                exerciseList.setAdapter(new SimpleAdapter(ManageExcersice.this, rows, android.R.layout.simple_list_item_2,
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addItem) {
            startActivity(new Intent(this, AddExcersice.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
