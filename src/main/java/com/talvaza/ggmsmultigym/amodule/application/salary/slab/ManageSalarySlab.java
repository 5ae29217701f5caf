/*
 * Lists salary slabs and offers a menu entry that opens AddSlab. onCreate sets the layout and
 * looks up the RecyclerView and the progress bar, then calls loadSlabs, which hides the bar and
 * fills the list with five fixed entries through SlabAdapter. The menu's home item closes the
 * screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.slab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

public final class ManageSalarySlab extends AppCompatActivity {
    /**
     * Both fields are assigned only in onCreate, so they stay null until findViewById has run.
     */
    public ProgressBar progressBar;
    public RecyclerView slabRecycler;

    private final void loadSlabs() {
        // The bar is hidden at once because the list needs no waiting.
        this.progressBar.setVisibility(View.GONE);
        // Fixed sample slabs "PF 1" to "PF 5"
        List<SlabItem> slabs = new ArrayList<>();
        // Runs for i from 1 to 5 inclusive, so the list always has five rows, "PF 1" to "PF 5".
        for (int i = 1; i <= 5; i++) {
            // Every item carries the same logo drawable, although SlabAdapter shows only the text.
            slabs.add(new SlabItem(R.drawable.logo, "PF " + i));
        }
        SlabAdapter slabAdapter = new SlabAdapter(slabs);
        this.slabRecycler.setAdapter(slabAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_salary_slab);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Salary Slab");
        }
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        appSession.getString("userBaseUrl", "");
        appSession.getString("userPermission", "");
        appSession.getString("gymSubsID", "");
        appSession.getString("userId", "");
        appSession.getString("selectedorgId", "");
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainRl);
        this.slabRecycler = (RecyclerView) findViewById(R.id.rv_slabs);
        this.progressBar = (ProgressBar) findViewById(R.id.pbar);
        // Must come after the two lookups above, because loadSlabs uses both fields and would
        // throw on null.
        loadSlabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Returning true makes the inflated add-item menu appear.
        menuInflater.inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes this screen and the add item opens AddSlab; any other item is
        // ignored, yet true is returned for every item, marking it as handled.
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id == R.id.menu_addItem) {
                startActivity(new Intent(this, AddSlab.class));
            }
        } else {
            finish();
        }
        return true;
    }
}
