/*
 * Base for the website's list screens. A subclass passes a title, a path and an add screen to the
 * constructor. onCreate sets the wa_manage_list layout, reads webBaseUrl from appSession and calls
 * load, which hands webBaseUrl plus path to ListLoader; the ListLoader callback forwards the JSON
 * array to the subclass's showRows. The add item, back and up each start another activity and
 * finish this one.
 */
package com.talvaza.ggmsmultigym.amodule.website.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import org.json.JSONArray;

/**
 * A list screen of the gym's website (wa_manage_list): it loads the JSON array that path answers
 * under webBaseUrl and shows its rows through showRows. The menu's add item opens addScreen, and
 * back returns to WDashboard.
 */
public abstract class WebsiteListActivity extends AppCompatActivity {

    /**
     * Fixed per subclass by its constructor.
     */
    private final String title;
    /**
     * Appended directly to webBaseUrl with no separator, so it must begin with a slash.
     */
    private final String path;
    private final Class<?> addScreen;
    /**
     * Protected so subclasses can build their own requests from it. It is filled only in onCreate,
     * so it is unset before that.
     */
    protected String webBaseUrl;

    protected WebsiteListActivity(String title, String path, Class<?> addScreen) {
        this.title = title;
        this.path = path;
        this.addScreen = addScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.wa_manage_list);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before load runs, because the request URL is built from it.
        webBaseUrl = getSharedPreferences("appSession", MODE_PRIVATE).getString("webBaseUrl", "");
        load();
    }

    /**
     * Kept separate from onCreate and protected, so a subclass can call it again to fetch the list
     * anew.
     */
    protected void load() {
        ListLoader.load(this, findViewById(android.R.id.content), webBaseUrl + path, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                return showRows(response);
            }
        });
    }

    /** Shows the rows of the answer in rv_list; returns how many. */
    protected abstract int showRows(JSONArray response);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addItem) {
            // This list finishes when the add screen opens, so the add screen has to start a list
            // again to get back to one.
            startActivity(new Intent(this, addScreen));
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

    /**
     * Back always goes to WDashboard, not to whatever screen was shown before this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WDashboard.class));
        finish();
    }
}
