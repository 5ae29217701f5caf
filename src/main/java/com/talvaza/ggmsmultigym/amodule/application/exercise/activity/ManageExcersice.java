/*
 * Loads the gym's exercises through ListLoader, parsing each into an ExerciseItem with its video
 * sub-items and building a parallel list of display rows. The exercises list and the rows are
 * filled in the same order, so a tapped row position indexes the matching ExerciseItem handed to
 * AddExcersice. Both the tap and the add menu item start AddExcersice and close this screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.data.application.exercise.list.ExerciseItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gym's exercises: category, workout text and the number of videos. A tap opens the
 * exercise in AddExcersice for editing; the menu's add item opens an empty AddExcersice.
 */
public class ManageExcersice extends AppCompatActivity {

    /**
     * Null until the first response is parsed; it is indexed by ListView position, so it must stay
     * aligned with the rows given to showPairs.
     */
    List<ExerciseItem> exercises;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_plain_list);
        getSupportActionBar().setTitle("Manage Exercise");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ListView exerciseList = findViewById(R.id.lv_items);
        exerciseList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ManageExcersice.this, AddExcersice.class);
            // The item travels as an intent extra, so ExerciseItem has to be Serializable or
            // Parcelable.
            intent.putExtra("exData", exercises.get(position));
            startActivity(intent);
            // finish() after starting the editor means Back from AddExcersice does not return to
            // this list.
            finish();
        });
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_exercise.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                // Rebuilt on every response, so a reload replaces earlier entries instead of
                // adding to them.
                exercises = new ArrayList<>();
                List<String[]> rows = new ArrayList<>();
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
                        // A missing or non-array "items" gives null, which the loop condition
                        // treats as zero videos.
                        for (int j = 0; items != null && j < items.length(); j++) {
                            JSONObject video = items.getJSONObject(j);
                            // Missing title, url or description keys become empty strings.
                            videos.add(new ExerciseItem(video.optString("title"), video.optString("url"), video.optString("discription")));
                        }
                        exercise.setVideoLinks(videos);
                        exercises.add(exercise);
                        // Every getString that can throw runs before the two add calls, so a bad
                        // object is skipped in both lists and positions stay aligned. The second
                        // column strips HTML from the workout text and appends the count, for
                        // example "Squats\nVideos: 2".
                        rows.add(new String[]{exercise.getCategoryName(),
                                Html.fromHtml(exercise.getWorkout(), Html.FROM_HTML_MODE_COMPACT).toString().trim()
                                        + "\nVideos: " + videos.size()});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The row count handed back to ListLoader is whatever showPairs returns.
                return ListLoader.showPairs(ManageExcersice.this, exerciseList, rows);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addItem) {
            // No extra is attached here, unlike the row tap.
            startActivity(new Intent(this, AddExcersice.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as Back.
        onBackPressed();
        return true;
    }
}
