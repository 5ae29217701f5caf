/*
 * Reads the gym's name, subscription id and end date from the appSession preferences and shows
 * them with an Active or Expired status worked out on the device. The Renew button opens a dialog
 * whose Call button passes a tel: URI to ACTION_VIEW. No request goes to a server from this
 * screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the gym's subscription (id and end date from the session) and whether it is still
 * running. Renewal goes through the support line: Renew offers to call it.
 */
public class Subscription extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_subscription);
        getSupportActionBar().setTitle("Subscription");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // Expected in yyyy-MM-dd form, the same fixed-width form used for today, so comparing the
        // strings character by character follows date order. An end date one day after today
        // compares positive and reads Active.
        String expiry = pref.getString("gymExpiry", "");
        ((TextView) findViewById(R.id.tv_subsGym)).setText(pref.getString("gymName", ""));
        ((TextView) findViewById(R.id.tv_subsId)).setText(pref.getString("gymSubsID", ""));
        ((TextView) findViewById(R.id.tv_subsExpiry)).setText(expiry);
        // Same rule as the dashboard: a subscription ending today counts as expired.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((TextView) findViewById(R.id.tv_subsStatus)).setText(expiry.compareTo(today) > 0 ? "Active" : "Expired");

        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
        // the call, so the user still confirms the call there.
        Button renewButton = findViewById(R.id.btn_renew);
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Subscription.this, R.style.MyDialogTheme)
                        .setTitle("Renew Subscription")
                        .setMessage("For Any Help Call Us on +91-1234500001, +91-1234500002")
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+91-1234500001")));
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
