package com.talvaza.ggmsmultigym.amodule.application.planmaster.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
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
    ProgressBar progressBar;
    TextView notFoundText;
    EditText searchInput;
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

        progressBar = findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        planList = findViewById(R.id.rv_list);
        searchInput = findViewById(R.id.et_search);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (planAdapter != null) {
                    planAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPlans();
    }

    private void loadPlans() {
        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        String url = baseUrl + "/view_plan.php?gymid=" + gymId + "&org_id=" + orgId;
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                ArrayList<SellPlan> plans = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    SellPlan plan = new SellPlan();
                    plan.setId(object.optString("id"));
                    plan.setName(object.optString("plan_name"));
                    // A plan with PT days also gives personal training.
                    String ptDays = object.optString("pt_duo");
                    plan.setType(ptDays.isEmpty() || ptDays.equals("0") || ptDays.equals("null") ? "Gym" : "Gym + PT " + ptDays + " Days");
                    plan.setAmount(object.optString("price"));
                    plan.setDuration(object.optString("duo") + " Days");
                    plan.setDescription("Passes: " + object.optString("pass_allowns"));
                    plans.add(plan);
                }
                notFoundText.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
                planAdapter = new PlanSellAdapter(ManagePlan.this, plans, null);
                planList.setAdapter(planAdapter);
                if (searchInput.length() > 0) {
                    planAdapter.getFilter().filter(searchInput.getText().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                planList.setAdapter(null);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
