/*
 * Launcher and sign-in screen. Without extras it checks the staff session first and then the
 * member session, and forwards to the matching home without showing the form. Otherwise the form
 * posts username, password and type to login.php. The reply is saved to SharedPreferences before
 * the next screen opens, because that screen reads its URLs and ids from there. A member sign-in
 * also writes connection keys into "appSession", but never "uniqe_username", so the next launch
 * still goes to the member home.
 */
package com.talvaza.ggmsmultigym.window;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ApiConfig;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher and sign-in for staff and members. Started without extras it goes straight on to a
 * session that is still stored; with "act" or "show" (after a logout) it always shows the form.
 * A staff sign-in writes the session MainActivity reads ("appSession") and opens it with act
 * "splesh"; a member sign-in writes "userappSession" and opens UserHome.
 */
public class Login extends AppCompatActivity {

    /**
     * These fields are set only when the form is inflated; on the forwarding path they stay null.
     */
    EditText usernameField, passwordField;
    RadioButton memberRadio;
    ProgressBar progressBar;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        // Any extra at all, such as "act" or "show", skips the forwarding. If both sessions are
        // stored, the staff one wins because it is checked first.
        if (getIntent().getExtras() == null) {
            // Only saveStaffSession writes "uniqe_username", so a non-empty value means a staff
            // sign-in is stored.
            if (!getSharedPreferences("appSession", MODE_PRIVATE).getString("uniqe_username", "").equals("")) {
                openStaffHome();
                return;
            }
            if (!getSharedPreferences("userappSession", MODE_PRIVATE).getString("userId", "").equals("")) {
                openMemberHome();
                return;
            }
        }
        // The forwarding paths return before this point, so no form is inflated when the screen is
        // only forwarding.
        setContentView(R.layout.a_login);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        memberRadio = findViewById(R.id.rb_member);
        progressBar = findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                // The password is only checked once the username is non-empty, so at most one
                // field shows an error per tap.
                if (username.equals("")) {
                    usernameField.setError(getString(R.string.enter_username));
                } else if (password.equals("")) {
                    passwordField.setError(getString(R.string.enter_password));
                } else {
                    // Any state other than the member radio being checked is sent as "staff".
                    login(username, password, memberRadio.isChecked() ? "member" : "staff");
                }
            }
        });
    }

    /**
     * Posts the credentials as form fields to ApiConfig.baseUrl + "login.php", which relies on
     * baseUrl ending with a slash. The button stays disabled until either listener runs, so one
     * tap sends at most one request at a time.
     */
    private void login(final String username, final String password, final String type) {
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.baseUrl + "login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        // getString throws JSONException when a key is missing, and the catch
                        // below turns any missing required key into the generic message.
                        JSONObject object = new JsonResponseParser(response).getJsonObject();
                        try {
                            // Only the exact string "false" counts as success; for example
                            // {"error":"true","msg":"m"} shows "m", and any other value also shows
                            // msg.
                            if (!object.getString("error").equals("false")) {
                                AddMember.showMessage(Login.this, object.getString("msg"), "e");
                            } else if (type.equals("member")) {
                                // The session is saved before the home opens, because the home
                                // reads it on creation.
                                saveMemberSession(object);
                                openMemberHome();
                            } else {
                                saveStaffSession(object);
                                openStaffHome();
                            }
                        } catch (JSONException e) {
                            AddMember.showMessage(Login.this, "Something went wrong!", "e");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                AddMember.showMessage(Login.this, "Unable to reach the server, please try again", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                params.put("type", type);
                return params;
            }
        };
        VolleyQueue.get(this).add(request);
    }

    /** The same keys MainActivity.fetchUserPermissions writes, plus those only a login knows. */
    private void saveStaffSession(JSONObject object) throws JSONException {
        // getString keys are required, while the optString ones (ukey, web_url, op_type) are
        // stored as "" when absent.
        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        // The two parts are joined with no separator, so "A/" and "v1" give "A/v1".
        editor.putString("userBaseUrl", object.getString("api_url") + object.getString("api_folder"));
        editor.putString("userGymUrl", object.getString("gym_url"));
        editor.putString("userId", object.getString("user_id"));
        editor.putString("gymSubsID", object.getString("subs_id"));
        editor.putString("cPassword", object.optString("ukey"));
        editor.putString("webBaseUrl", object.optString("web_url"));
        editor.putString("userName", object.getString("name"));
        editor.putString("userMobile", object.getString("phone_no"));
        editor.putString("userEmail", object.getString("email"));
        editor.putString("userAType", object.getString("account_type"));
        editor.putString("userPermission", object.getString("permission"));
        editor.putString("gymExpiry", object.getString("end_date"));
        editor.putString("uniqe_username", object.getString("username"));
        editor.putString("gymMultiple", object.getString("multi_gym"));
        editor.putString("gymCount", object.getString("org_count"));
        editor.putString("access_gymid", object.getString("gym_id"));
        editor.putString("access_gymName", object.getString("gym_names"));
        // The discount values are kept only when both keys are present; if either is missing, both
        // are stored as "".
        editor.putString("user_discPer", object.has("disc_per") && object.has("disc_amt") ? object.getString("disc_per") : "");
        editor.putString("user_discAmt", object.has("disc_per") && object.has("disc_amt") ? object.getString("disc_amt") : "");
        editor.putString("user_opType", object.optString("op_type"));
        // One gym: it is the working gym from the start (MainActivity only picks for multi-gym
        // accounts).
        List<String> gymIds = new ArrayList<>();
        // split drops trailing empty pieces and matches rejects anything but digits, so "5,"
        // counts as one gym, "5,8" as two and "5, 8" as one (" 8" fails).
        for (String id : object.getString("gym_id").split(",")) {
            if (id.matches("\\d+")) gymIds.add(id);
        }
        if (gymIds.size() == 1) {
            // All commas are removed, so "Main," is stored as "Main".
            editor.putString("gymName", object.getString("gym_names").replaceAll(",", "").trim());
            editor.putString("selectedorgId", gymIds.get(0));
        }
        editor.apply();
    }

    /**
     * Writes two files: the member's own keys and, in "appSession", only the connection keys and
     * selectedorgId. Because it never sets "uniqe_username", the launcher check still routes to
     * the member home.
     */
    private void saveMemberSession(JSONObject object) throws JSONException {
        SharedPreferences.Editor member = getSharedPreferences("userappSession", MODE_PRIVATE).edit();
        member.putString("userId", object.getString("user_id"));
        member.putString("userName", object.getString("name"));
        member.putString("org_id", object.getString("org_id"));
        member.putString("org_name", object.getString("org_name"));
        member.putString("usermem_id", object.getString("mem_id"));
        member.apply();
        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        editor.putString("userBaseUrl", object.getString("api_url") + object.getString("api_folder"));
        editor.putString("userGymUrl", object.getString("gym_url"));
        editor.putString("gymSubsID", object.getString("subs_id"));
        // The member's attendance log reads its gym from here.
        editor.putString("selectedorgId", object.getString("org_id"));
        editor.apply();
    }

    /**
     * finish removes Login, so Back from the home does not return to the form; "splesh" is passed
     * as the act extra that MainActivity receives.
     */
    private void openStaffHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("act", "splesh");
        startActivity(intent);
        finish();
    }

    private void openMemberHome() {
        startActivity(new Intent(this, UserHome.class));
        finish();
    }
}
