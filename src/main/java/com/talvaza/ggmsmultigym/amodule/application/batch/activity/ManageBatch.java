package com.talvaza.ggmsmultigym.amodule.application.batch.activity;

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
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchAdapter;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchModel;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the batches (time slots) of the selected gym from batch_list.php, with their timing and
 * free places.
 */
public class ManageBatch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Manage Batch");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/batch_list.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final RecyclerView batchList = findViewById(R.id.rv_list);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<BatchModel> batches = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    BatchModel batch = new BatchModel();
                    batch.setId(object.optString("id"));
                    batch.setBatch(object.optString("batch"));
                    batch.setLimit(object.optString("b_limit"));
                    batch.setFromTime(object.optString("from_time"));
                    batch.setToTime(object.optString("to_time"));
                    batch.setAvailable(object.optString("available"));
                    batches.add(batch);
                }
                notFoundText.setVisibility(batches.isEmpty() ? View.VISIBLE : View.GONE);
                batchList.setAdapter(new BatchAdapter(ManageBatch.this, batches, null, "manage"));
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
