package com.talvaza.ggmsmultigym.amodule.application.enquirytype.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the enquiry types of the selected gym (view_enquiry_type.php).
 */
public class ManageEnquiryType extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Enquiry Type");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        String url = pref.getString("userBaseUrl", "") + "/view_enquiry_type.php?gymid=" + pref.getString("gymSubsID", "")
                + "&org_id=" + pref.getString("selectedorgId", "");

        final ProgressBar progressBar = findViewById(R.id.pbar);
        final TextView notFoundText = findViewById(R.id.tv_notfound);
        final ListView typeList = findViewById(R.id.lv_list);
        typeList.setVisibility(View.VISIBLE);
        findViewById(R.id.rv_list).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    names.add(response.optJSONObject(i).optString("name"));
                }
                notFoundText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                typeList.setAdapter(new ArrayAdapter<>(ManageEnquiryType.this, android.R.layout.simple_list_item_1, names));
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
