/*
 * Shows the user's gyms in manage mode and lets a gym be deleted after confirmation. The list is
 * reloaded on every resume and again after a delete request completes, both times through
 * GymListLoader with this activity as the adapter's listener. A delete posts the organisation id
 * together with the session's subscription id and user id.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.gym.adapter.GymAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's gyms (GymAdapter "manage" mode): the radio picks the working gym, the row's
 * popup edits one (OrganizationDetail) or deletes it here.
 */
public class ManageGym extends AppCompatActivity implements GymAdapter.GymSelectListener {

    ProgressBar progressBar;
    RecyclerView gymRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_gym);
        getSupportActionBar().setTitle("Manage Gym");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbar);
        gymRecycler = findViewById(R.id.rv_gyms);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again after OrganizationDetail, so an edited gym shows its new details.
        new GymListLoader(this).loadGyms(progressBar, gymRecycler, "manage", "", this);
    }

    /** Called by the row popup's Delete. */
    @Override
    public void onGymSelected(final String gymId, String gymName, int position) {
        // Nothing is sent until Yes is tapped; No only closes the dialog.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Delete " + gymName + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteGym(gymId);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * orgId is the gym id that the row passed to onGymSelected; log_by carries the signed-in
     * user's id.
     */
    private void deleteGym(String orgId) {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("gymid", pref.getString("gymSubsID", ""));
        params.put("id", orgId);
        params.put("log_by", pref.getString("userId", ""));
        FormSender.update(this, pref.getString("userBaseUrl", "") + "/delete_org.php", params, new Runnable() {
            @Override
            public void run() {
                // This callback goes to FormSender.update and rebuilds the whole list from the
                // server instead of removing the row locally.
                new GymListLoader(ManageGym.this).loadGyms(progressBar, gymRecycler, "manage", "", ManageGym.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
