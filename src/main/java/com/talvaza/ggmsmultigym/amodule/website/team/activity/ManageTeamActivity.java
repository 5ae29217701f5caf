/*
 * Lists the website's team members and sends a row's hide, show or delete request to the server.
 * The constructor configures the base WebsiteListActivity with the title, the list endpoint and
 * the add screen. showRows turns a JSON array of members into TeamData rows for ManageTeamAdapter,
 * and the adapter calls back into onAction. onAction confirms deletes with a dialog and then calls
 * updateTeam, whose success calls load so the list is fetched again with the new state.
 */
package com.talvaza.ggmsmultigym.amodule.website.team.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.website.activity.WebsiteListActivity;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.manageteam.adapter.ManageTeamAdapter;
import com.talvaza.ggmsmultigym.manageteam.adapter.TeamData;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the team shown on the gym's website (ManageTeamAdapter rows) and carries out the rows'
 * hide, show and delete actions; the menu adds a member through AddTeamActivity.
 */
public class ManageTeamActivity extends WebsiteListActivity implements ManageTeamAdapter.ActionListener {

    public ManageTeamActivity() {
        // The title, list endpoint and add screen are passed up to WebsiteListActivity.
        super("Manage Team", "/api/manage_team.php", AddTeamActivity.class);
    }

    @Override
    protected int showRows(JSONArray response) {
        List<TeamData> team = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                TeamData member = new TeamData();
                member.setId(obj.getString("id"));
                member.setName(obj.getString("name"));
                member.setContent(obj.getString("content"));
                member.setImageUrl(obj.getString("image"));
                // Status "1" becomes "Showing"; any other value, such as "0", becomes "Hidden".
                member.setStatus(obj.getString("status").equals("1") ? "Showing" : "Hidden");
                member.setMobile(obj.getString("mobile"));
                member.setEmail(obj.getString("email"));
                member.setAddress(obj.getString("address"));
                team.add(member);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new ManageTeamAdapter(this, team, this));
        return team.size();
    }

    @Override
    public void onAction(final String teamId, final String action) {
        // Only delete asks first; hide and show go straight to the server. The dialog's handler
        // captures teamId and action, so "Yes" acts on the row that opened it, and "No" only
        // dismisses.
        if (action.equals("delete")) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle("Confirm?")
                    .setMessage("Do you want to delete this team member ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            updateTeam(teamId, action);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } else {
            updateTeam(teamId, action);
        }
    }

    /** action is "hide", "show" or "delete"; the list is reloaded after a success. */
    private void updateTeam(final String teamId, final String action) {
        // Method 1 is Volley's POST, so the id and type from getParams travel as the form body.
        StringRequest request = new StringRequest(1, webBaseUrl + "/api/update_team.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success needs "error" to be the string "false"; then "msg" is shown, otherwise
                // "error_msg". A reply lacking these keys throws JSONException, which is only
                // logged, so the user sees no message.
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(ManageTeamActivity.this, jsonObject.getString("msg"), "s");
                        // load is called again so the rows are fetched with the changed state.
                        load();
                    } else {
                        AddMember.showMessage(ManageTeamActivity.this, jsonObject.getString("error_msg"), "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP failure shows the same generic message, and the list is
                // not reloaded.
                AddMember.showMessage(ManageTeamActivity.this, "Something Went Wrong", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The action word goes to the server unchanged as type, so it must be "hide",
                // "show" or "delete" as the row sent it.
                params.put("id", teamId);
                params.put("type", action);
                return params;
            }
        };
        // Queued on the shared VolleyQueue; the reply arrives later on the listeners above, so
        // updateTeam returns at once.
        VolleyQueue.get(this).add(request);
    }
}
