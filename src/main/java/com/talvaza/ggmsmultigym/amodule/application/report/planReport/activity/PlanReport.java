/*
 * Lets the user pick one of the gym's plans and then lists the members on it. onCreate shows the
 * filter spinner and fetches view_plan.php. From the response it fills two parallel lists, the
 * spinner's names and planIds, each starting with a placeholder at index 0, so a spinner position
 * is also an index into planIds. Picking any position above 0 builds a reports.php plan_report URL
 * with that id and passes it to MemReport.showMembers, which fills rv_list.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.planReport.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity.MemReport;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Plan report: a spinner of the gym's plans (view_plan.php); picking one lists the members on that
 * plan (reports.php, type plan_report), as the batch report does for a batch.
 */
public class PlanReport extends AppCompatActivity {

    String baseUrl, gymId, orgId;
    /**
     * Parallel to the spinner's names. Index 0 holds a placeholder that is never sent.
     */
    List<String> planIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Plan Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");

        // Final so the error callback below can show it.
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        LinearLayout filter = findViewById(R.id.llFilter);
        filter.setVisibility(View.VISIBLE);
        final Spinner planSpinner = findViewById(R.id.sp_filter);
        planSpinner.setVisibility(View.VISIBLE);
        // Picking the placeholder again does nothing, so the members of the last chosen plan stay
        // shown.
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Plan" prompt.
                if (position > 0) {
                    // Safe to index with position because planIds and the spinner's names always
                    // have the same length.
                    loadMembers(planIds.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Uses the app's VolleyQueue rather than a queue owned by this activity.
        VolleyQueue.get(this).add(new JsonArrayRequest(baseUrl + "/view_plan.php?gymid=" + gymId + "&org_id=" + orgId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<String> names = new ArrayList<>();
                        names.add("Select Plan");
                        // Added in step with the name above to keep the two lists aligned.
                        planIds.add("");
                        for (int i = 0; i < response.length(); i++) {
                            // Both values come from the same object, so each name stays at the
                            // same index as its id; missing keys become empty strings.
                            names.add(response.optJSONObject(i).optString("plan_name"));
                            planIds.add(response.optJSONObject(i).optString("id"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(PlanReport.this, R.layout.spinner_item, names);
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        planSpinner.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner gets no adapter, so there is nothing to pick and
                        // only this message shows.
                        notFoundText.setText("No Plan Found!!");
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void loadMembers(String planId) {
        // The plan id is inserted into the query as received from view_plan.php.
        MemReport.showMembers(this, baseUrl + "/reports.php?gymid=" + gymId + "&type=plan_report&plan=" + planId + "&org_id=" + orgId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
