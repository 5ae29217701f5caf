package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a form (POST) while a "Please wait..." dialog shows. When the server answers "error"
 * "false", its "msg" is shown and saved runs; otherwise its "error_msg" is shown and the screen
 * stays as it is.
 */
public class FormSender {

    public static void send(final Activity activity, String url, final Map<String, String> params, final Runnable saved) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Volley.newRequestQueue(activity).add(new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(activity, jsonObject.getString("msg"), "s");
                        saved.run();
                    } else {
                        AddMember.showMessage(activity, jsonObject.getString("error_msg"), "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        });
    }
}
