/*
 * Shows the member's payment reminders, each a reminder date and a due amount, in a vertical list.
 * onCreateView reads the base URL and gym id from "appSession" and the member id from
 * "userappSession", sets up the RecyclerView and calls loadReminders. That method hides the list,
 * shows a progress dialog and adds a Volley GET to the queue from VolleyQueue.get. On success the
 * JSON array is mapped into ReminderRecord objects and shown through a new ReminderAdapter. On
 * error only the dialog is closed, so the list stays hidden.
 */
package com.talvaza.ggmsmultigym.homefragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talvaza.ggmsmultigym.reminder.adapter.ReminderAdapter;
import com.talvaza.ggmsmultigym.reminder.adapter.ReminderRecord;
import com.talvaza.olympia.R;

public class ReminderFragment extends Fragment {

    List<ReminderRecord> reminders;
    ReminderAdapter adapter;
    RecyclerView reminderList;
    ProgressDialog progressDialog;
    String baseUrl, memberId, gymId;

    /**
     * Must run after reminderList and the id fields are assigned. The list stays hidden until a
     * response arrives, so a failed request shows no list at all.
     */
    private void loadReminders() {
        reminderList.setVisibility(View.GONE);
        reminders = new ArrayList<>();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = baseUrl + "/my_reminder.php?member_id=" + memberId + "&gymid=" + gymId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Made visible before parsing, so even an empty array shows the list, just
                        // with no rows.
                        reminderList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            ReminderRecord reminder = new ReminderRecord();
                            // A missing key skips the remaining setter for that row, but the
                            // record is still added, with only the fields set before the error.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                progressDialog.dismiss();
                                // Date and amount are stored exactly as the server sends them,
                                // with no reformatting.
                                reminder.setReminderDate(jsonObject.getString("reminder_date"));
                                reminder.setDueAmount(jsonObject.getString("due_amount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                            reminders.add(reminder);
                        }
                        progressDialog.dismiss();
                        adapter = new ReminderAdapter(getActivity(), reminders);
                        reminderList.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        VolleyQueue.get(getActivity()).add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ufrag_reminder, container, false);

        SharedPreferences gymSession = getActivity().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = gymSession.getString("userBaseUrl", "");
        gymId = gymSession.getString("gymSubsID", "");

        SharedPreferences memberSession = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        memberId = memberSession.getString("userId", "");
        String memberName = memberSession.getString("userName", "");

        reminderList = (RecyclerView) v.findViewById(R.id.rv_myreminder);
        // Turns off nested scrolling for this list, so scrolling is left to the enclosing layout
        // rather than the RecyclerView itself.
        reminderList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        reminderList.setLayoutManager(layoutManager);

        loadReminders();

        return v;
    }
}
