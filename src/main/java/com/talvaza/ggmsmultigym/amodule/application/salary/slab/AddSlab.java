/*
 * Shows the add-slab layout under the title "Add Slab"; nothing here reads or saves input.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.slab;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.olympia.R;

public final class AddSlab extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_slab);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        if (actionBar != null) {
            actionBar.setTitle("Add Slab");
        }
    }
}
