/*
 * Shows the about screen with the app name and the installed version, read from the package
 * manager.
 */
package com.talvaza.ggmsmultigym.amodule.application.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

/**
 * What the app is, its version and how to reach support.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_about_us);
        getSupportActionBar().setTitle("About Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts empty, so the label reads "Version ()" if the package lookup fails; on success it
        // holds the manifest's versionName.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_aboutVersion)).setText(getString(R.string.app_name) + " Version (" + version + ")");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back, so the screen closes the same way either way; returning true tells
        // the toolbar the press was handled.
        onBackPressed();
        return true;
    }
}
