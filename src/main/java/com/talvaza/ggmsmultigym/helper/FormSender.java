/*
 * Posts form fields with Volley and turns the server's JSON answer into a success or error message
 * through AddMember.showMessage. The three entry points differ only in the progress dialog, in
 * whether missing keys are tolerated, in which key holds the refusal text and in what a failed
 * request shows. All of them meet in post.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a form (POST). When the server answers "error" "false", its "msg" is shown and saved runs;
 * otherwise the screen stays as it is and the refusal is shown (send, save: its "error_msg";
 * update: its "msg").
 */
public class FormSender {

    /** While a "Please wait..." dialog shows; a failed request shows nothing. */
    public static void send(Activity activity, String url, Map<String, String> params, Runnable saved) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        post(activity, url, params, progressDialog, false, "error_msg", null, saved);
    }

    /**
     * While a dialog titled "Please wait..." shows; a failed request, an unreadable answer and a
     * refusal without "error_msg" show "Something Went Wrong".
     */
    public static void save(Activity activity, String url, Map<String, String> params, Runnable saved) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Please wait...");
        post(activity, url, params, progressDialog, true, "error_msg", "Something Went Wrong", saved);
    }

    /** Without a dialog; a failed request shows "Something went wrong!". */
    public static void update(Activity activity, String url, Map<String, String> params, Runnable saved) {
        post(activity, url, params, null, false, "msg", "Something went wrong!", saved);
    }

    /**
     * lenient reads a missing key as empty (failText for the refusal); otherwise an answer that
     * lacks a key shows nothing.
     */
    private static void post(final Activity activity, String url, final Map<String, String> params,
                             final ProgressDialog progressDialog, final boolean lenient, final String errorKey,
                             final String failText, final Runnable saved) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // Method 1 is Volley's POST. The request goes on the queue from VolleyQueue, and Volley
        // delivers its callbacks on the main thread.
        VolleyQueue.get(activity).add(new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a parse failure still leaves the
                // screen usable.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    // With lenient, a missing "error" reads as "" and counts as a refusal. Without
                    // lenient, getString throws, the catch below swallows it and the user sees no
                    // message.
                    if (text(jsonObject, "error", lenient, "").equals("false")) {
                        AddMember.showMessage(activity, text(jsonObject, "msg", lenient, ""), "s");
                        // saved runs only after a "false" error flag and is called without a null
                        // check, so every caller must pass one.
                        saved.run();
                    } else {
                        // When save gets {"error":"true"} with no error_msg, optString returns
                        // failText and "Something Went Wrong" is shown. update reads "msg"
                        // strictly, so a missing "msg" shows nothing.
                        AddMember.showMessage(activity, text(jsonObject, errorKey, lenient, failText), "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // send passes a null failText, so its network failures pass silently.
                if (failText != null) {
                    AddMember.showMessage(activity, failText, "e");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The caller's map is returned as it stands, so its entries make up the form body.
                return params;
            }
        });
    }

    private static String text(JSONObject answer, String key, boolean lenient, String fallback) throws JSONException {
        return lenient ? answer.optString(key, fallback) : answer.getString(key);
    }
}
