/*
 * Loads a gym's pending freeze requests into a list, keeps the parsed JSON behind each row in
 * requests, and on a tap asks for confirmation before posting freeze_member.php for that row's
 * member and date. The session values read in onCreate (base URL, gym, organisation, user) feed
 * both the list URL and the freeze post. After a freeze succeeds the list is fetched again, so the
 * screen shows what the server returns afterwards.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the members' requests to freeze their membership (view_freez_req.php). Tapping one and
 * confirming freezes that member from the requested date with freeze_member.php, as the member
 * list's Freeze action does.
 */
public class FreezeRequest extends AppCompatActivity {

    /**
     * Read once from the "appSession" preferences in onCreate; an absent key leaves "", and the
     * requests are still sent with it.
     */
    String baseUrl, gymId, orgId, userId;
    ListView requestList;
    /**
     * Parallel to the rows shown: entry i is the JSON behind list row i, so a tap's position picks
     * the request to freeze.
     */
    List<JSONObject> requests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Freeze Requests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");

        requestList = findViewById(R.id.lv_list);
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on requests and the list rows having been filled together in show(); the
                // position is used directly as an index.
                confirmFreeze(requests.get(position));
            }
        });
        loadRequests();
    }

    private void loadRequests() {
        // Gym and organisation are appended as query values without encoding.
        String url = baseUrl + "/view_freez_req.php?gymid=" + gymId + "&org_id=" + orgId;
        final View root = findViewById(android.R.id.content);
        ListLoader.load(this, root, url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                // Cleared before refilling so a reload does not append to the previous entries and
                // break the match between rows and requests.
                requests.clear();
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject request = response.optJSONObject(i);
                    requests.add(request);
                    // Any field missing from the reply shows as empty text, since optString falls
                    // back to "".
                    rows.add(request.optString("member_name") + " (" + request.optString("mem_id") + ")\nFreeze from "
                            + request.optString("f_date") + "  " + request.optString("reason"));
                }
                return ListLoader.showTexts(FreezeRequest.this, root, rows);
            }

            @Override
            public void failed() {
                // On failure both the data and the adapter are dropped, so no stale row can be
                // tapped and pointed at a request that is gone.
                requests.clear();
                requestList.setAdapter(null);
            }
        });
    }

    private void confirmFreeze(final JSONObject request) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Freeze " + request.optString("member_name") + " from " + request.optString("f_date") + " ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The freeze is keyed on member_id, not on the mem_id code shown in the
                        // row, and uses the date the member asked for.
                        freezeMember(request.optString("member_id"), request.optString("f_date"));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void freezeMember(final String memberId, final String freezeDate) {
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/freeze_member.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                // Only the string "false" counts as success; a missing error field reads as "" and
                // takes the failure branch.
                if ("false".equals(object.optString("error"))) {
                    AddMember.showMessage(FreezeRequest.this, "Frozen. Days Left- " + object.optString("left_days"), "s");
                    // Fetches the list again so it matches the server after the freeze.
                    loadRequests();
                } else {
                    // The server's error_msg is shown when present, else a generic text.
                    AddMember.showMessage(FreezeRequest.this, object.optString("error_msg", "Something Went Wrong"), "e");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddMember.showMessage(FreezeRequest.this, "Something Went Wrong", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form body: the member's record id, the start date of the freeze, the
                // gym, and the logged-in user recorded as the one who made the change.
                params.put("id", memberId);
                params.put("f_date", freezeDate);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one below it in the back stack.
        finish();
        return true;
    }
}
