package com.talvaza.ggmsmultigym.umodule.gympack.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
        String url = gymSession.getString("userBaseUrl", "") + "/view_plan.php?gymid=" + gymSession.getString("gymSubsID", "")
                + "&org_id=" + memberSession.getString("org_id", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final RecyclerView planList = findViewById(R.id.rv_list);
        progressBar.setVisibility(View.VISIBLE);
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
                    // a plan with PT days also gives personal training
                    String ptDays = object.optString("pt_duo");
                    plan.setType(ptDays.isEmpty() || ptDays.equals("0") || ptDays.equals("null") ? "Gym" : "Gym + PT " + ptDays + " Days");
                    plan.setAmount(object.optString("price"));
                    plan.setDuration(object.optString("duo") + " Days");
                    plan.setDescription("Passes: " + object.optString("pass_allowns"));
                    plans.add(plan);
                }
                notFoundText.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
                planList.setAdapter(new PlanSellAdapter(GymPlan.this, plans, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
