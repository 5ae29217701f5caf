/*
 * Displays one image from a URL passed in the intent across the whole screen, with the action bar
 * titled from another extra and Up closing the screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

/**
 * Shows one image (extra "img", its URL) over the whole screen, titled with extra "name".
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_fullscreen);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String url = getIntent().getStringExtra("img");
        if (url != null && !url.isEmpty()) {
            // A failed load shows the naimage drawable instead; with no URL the view keeps
            // whatever the layout sets.
            Picasso.with(this).load(url).error(R.drawable.naimage).into((ImageView) findViewById(R.id.iv_full));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, and only Home closes the screen.
        return true;
    }
}
