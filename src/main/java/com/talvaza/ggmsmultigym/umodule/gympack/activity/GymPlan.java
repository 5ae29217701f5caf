/*
 * Lists the plans of the member's gym. The view_plan.php URL is built from the gym's base URL and
 * subscription id in "appSession" and the member's org_id in "userappSession". ListLoader fetches
 * the array and hands it to show. Show turns the array into SellPlan rows with the same parser the
 * staff plan screen uses, binds them to the list and returns how many there are.
 */
package com.talvaza.ggmsmultigym.umodule.gympack.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.planmaster.activity.ManagePlan;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.sellplan.PlanSellAdapter;
import com.talvaza.ggmsmultigym.sellplan.SellPlan;
import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Shows the signed-in member the plans (packages) of their gym (view_plan.php): name, kind,
 * price, duration and passes.
 */
public class GymPlan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Gym Plans");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences gymSession = getSharedPreferences("appSession", MODE_PRIVATE);
        SharedPreferences memberSession = getSharedPreferences("userappSession", MODE_PRIVATE);
        // For example, base B, gymSubsID 3 and org_id 5 give B/view_plan.php?gymid=3&org_id=5.
        String url = gymSession.getString("userBaseUrl", "") + "/view_plan.php?gymid=" + gymSession.getString("gymSubsID", "")
                + "&org_id=" + memberSession.getString("org_id", "");
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                // The parsing is shared with ManagePlan, so a change there changes this list as
                // well.
                ArrayList<SellPlan> plans = ManagePlan.toPlans(response);
                ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new PlanSellAdapter(GymPlan.this, plans, null));
                // The row count goes back to ListLoader; an empty array gives 0.
                return plans.size();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
