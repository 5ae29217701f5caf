/*
 * Base for screens that show one backend list of the selected gym. onCreate builds the URL from
 * the appSession preferences and the subclass's path, then passes it to ListLoader.load, whose
 * answer reaches showRows. showNames is a ready body for showRows that lists one text field per
 * row.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple list screen of the selected gym (a_manage_list): it loads the JSON array that path
 * answers for the gym (gymid, org_id) and shows its rows, through showRows.
 */
public abstract class ManageListActivity extends AppCompatActivity {

    private final String title;
    private final String path;

    /** path is the backend file under userBaseUrl, with its own query if it has one. */
    protected ManageListActivity(String title, String path) {
        this.title = title;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // Example: path "x.php" gives base/x.php?gymid=..&org_id=.., while "x.php?a=1" gives
        // base/x.php?a=1&gymid=..; missing preferences become empty strings in the URL.
        String url = pref.getString("userBaseUrl", "") + "/" + path + (path.contains("?") ? "&" : "?")
                + "gymid=" + pref.getString("gymSubsID", "") + "&org_id=" + pref.getString("selectedorgId", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                return showRows(response);
            }
        });
    }

    /** Shows the rows of the answer (in rv_list, or through showNames); returns how many. */
    protected abstract int showRows(JSONArray response);

    /** Lists the value of key of each row. */
    protected int showNames(JSONArray response, String key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            // Every element must be a JSON object; a row without key shows as an empty line.
            names.add(response.optJSONObject(i).optString(key));
        }
        return ListLoader.showTexts(this, findViewById(android.R.id.content), names);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen, returning to whichever one opened it.
        finish();
        return true;
    }
}
