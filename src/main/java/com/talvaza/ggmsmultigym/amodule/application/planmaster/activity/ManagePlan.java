/*
 * onResume fetches the plans through ListLoader, toPlans turns them into SellPlan rows, and a
 * fresh PlanSellAdapter shows them each time. The search box made in onCreate outlives these
 * adapters, so its current text is applied again to every new one. The menu item starts AddPlan,
 * and coming back from it runs onResume and a reload.
 */
package com.talvaza.ggmsmultigym.amodule.application.planmaster.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.sellplan.PlanSellAdapter;
import com.talvaza.ggmsmultigym.sellplan.SellPlan;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the plans of the selected gym (view_plan.php) with a search box; the menu opens AddPlan.
 * The list is reloaded whenever the screen comes back, so a new plan shows at once.
 */
public class ManagePlan extends AppCompatActivity {

    String baseUrl, gymId, orgId;
    RecyclerView planList;
    EditText searchInput;
    /**
     * Replaced on every load and kept in a field so it always refers to the adapter now on screen.
     */
    PlanSellAdapter planAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Manage Plan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");

        planList = findViewById(R.id.rv_list);
        // Created once here and given the list view; its text is read again after every reload.
        searchInput = ListLoader.searchBox(findViewById(android.R.id.content), planList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first showing and the return from
        // AddPlan.
        loadPlans();
    }

    private void loadPlans() {
        String url = baseUrl + "/view_plan.php?gymid=" + gymId + "&org_id=" + orgId;
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                ArrayList<SellPlan> plans = toPlans(response);
                planAdapter = new PlanSellAdapter(ManagePlan.this, plans, null);
                planList.setAdapter(planAdapter);
                // Without this, a reload after returning would show the full list under a
                // non-empty search box.
                if (searchInput.length() > 0) {
                    planAdapter.getFilter().filter(searchInput.getText().toString());
                }
                return plans.size();
            }

            @Override
            public void failed() {
                // On failure the old rows are cleared rather than left on screen as stale data.
                planList.setAdapter(null);
            }
        });
    }

    /** The plans of a view_plan.php answer: name, kind, price, duration and passes. */
    public static ArrayList<SellPlan> toPlans(JSONArray response) {
        ArrayList<SellPlan> plans = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject object = response.optJSONObject(i);
            SellPlan plan = new SellPlan();
            plan.setId(object.optString("id"));
            plan.setName(object.optString("plan_name"));
            // A plan with PT days also gives personal training.
            String ptDays = object.optString("pt_duo");
            // A pt_duo that is empty, 0 or the text null means a gym-only plan; a pt_duo of 12
            // gives "Gym + PT 12 Days".
            plan.setType(ptDays.isEmpty() || ptDays.equals("0") || ptDays.equals("null") ? "Gym" : "Gym + PT " + ptDays + " Days");
            plan.setAmount(object.optString("price"));
            // A duo of 30 shows as "30 Days" and a pass_allowns of 5 as "Passes: 5". Missing keys
            // give empty strings from optString.
            plan.setDuration(object.optString("duo") + " Days");
            plan.setDescription("Passes: " + object.optString("pass_allowns"));
            plans.add(plan);
        }
        return plans;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code with the resource id that onOptionsItemSelected checks.
        menu.add(0, R.id.menu_addPlan, 0, "Add Plan").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addPlan) {
            startActivity(new Intent(this, AddPlan.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
