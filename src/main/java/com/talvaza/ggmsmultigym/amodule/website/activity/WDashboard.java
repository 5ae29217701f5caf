/*
 * Entry screen of the website section. onCreate wires four buttons, each opening one product or
 * team screen, and back or up returns to MainActivity. Every move finishes this activity, so the
 * section keeps only one of its screens on the back stack at a time.
 */
package com.talvaza.ggmsmultigym.amodule.website.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.AddProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.ManageProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.AddTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.ManageTeamActivity;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

/**
 * Start of the gym-website module: opens the website's product and team screens.
 */
public class WDashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.wa_dashboard);
        getSupportActionBar().setTitle("Website");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        open(R.id.btn_addProduct, AddProductActivity.class);
        open(R.id.btn_manageProduct, ManageProductActivity.class);
        open(R.id.btn_addTeam, AddTeamActivity.class);
        open(R.id.btn_manageTeam, ManageTeamActivity.class);
    }

    /**
     * Makes the button start the given screen and then finish this dashboard. The list screens
     * come back here by starting WDashboard again, not by going back.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WDashboard.this, screen));
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back and the up arrow both end here: MainActivity is started explicitly before this screen
     * finishes, so back leads to MainActivity whatever opened the website section.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
