/*
 * Fetches the gyms available to the stored session and shows them in a RecyclerView through a
 * GymAdapter. loadGyms reads the base URL, subscription id and access list from the appSession
 * preferences. It shows the progress bar while the request runs, builds one GymInfo per JSON
 * object and installs a new adapter on success. The listener, mode and assignedGyms are passed
 * straight to that adapter. A failed request only hides the progress bar and shows a toast.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.gym.adapter.GymAdapter;
import com.talvaza.ggmsmultigym.amodule.application.gym.adapter.GymInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the gyms the signed-in user may access (view_org.php) into a GymAdapter on the given
 * list; mode and assignedGyms go to the adapter as they are.
 */
public class GymListLoader {

    private final Context context;

    public GymListLoader(Context context) {
        this.context = context;
    }

    public void loadGyms(final ProgressBar progressBar, final RecyclerView recyclerView, final String mode,
                         final String assignedGyms, final GymAdapter.GymSelectListener listener) {
        SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Every preference falls back to an empty string, so a missing session gives a URL such as
        // "/view_org.php?gymid=&id=all&org_ids=" rather than a null error.
        String url = pref.getString("userBaseUrl", "") + "/view_org.php?gymid=" + pref.getString("gymSubsID", "")
                + "&id=all&org_ids=" + pref.getString("access_gymid", "");
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until a response arrives and is shown again only on success; after
        // an error it remains hidden.
        recyclerView.setVisibility(View.GONE);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<GymInfo> gyms = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        GymInfo gym = new GymInfo();
                        gym.setOrgId(object.getString("id"));
                        gym.setGymName(object.getString("name"));
                        // The display name is also stored as the selected name, so both start out
                        // equal.
                        gym.setSelectedGymName(object.getString("name"));
                        gym.setAddress(object.optString("address"));
                        gym.setCity(object.optString("city"));
                        gym.setState(object.optString("state"));
                        gym.setZip(object.optString("zip"));
                        gym.setLogo(object.optString("logo"));
                        // The logo URL also serves as the gym image.
                        gym.setGymImage(object.optString("logo"));
                        gym.setMobile(object.optString("mobile"));
                        gym.setEmail(object.optString("email"));
                        gyms.add(gym);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A layout manager is set only the first time, so repeated loads into the same
                // list keep the existing one.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                }
                // A fresh adapter replaces the old one on every load; an empty array shows an
                // empty list, not an error.
                recyclerView.setAdapter(new GymAdapter(context, gyms, listener, mode, assignedGyms));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "No gym found", Toast.LENGTH_SHORT).show();
            }
        });
        VolleyQueue.get(context).add(request);
    }
}
