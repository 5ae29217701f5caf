/*
 * Shows the signed-in member's body measurements in a vertical list. onCreateView reads the server
 * base URL and gym id from the "appSession" preferences and the member id and name from
 * "userappSession". It then wires up the RecyclerView and the not-found text and calls
 * loadMeasurements. That method shows a progress dialog and queues a Volley GET for a JSON array.
 * On success each object becomes a MeasurementItem, with its three dates passed through
 * formatDate, and a new adapter is installed; on error the not-found text appears. onDestroyView
 * cancels this fragment's requests and stops the queue, so no callback reaches the torn-down
 * views.
 */
package com.talvaza.ggmsmultigym.homefragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementAdapter;
import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementItem;
import com.talvaza.olympia.R;

public class MeasurementFragment extends Fragment {

    /**
     * Read from shared preferences in onCreateView; a missing key becomes an empty string, which
     * then goes into the request URL as-is.
     */
    String baseUrl, memberId, memberName, gymId;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    TextView noDataView;
    /**
     * Rebuilt on every load and handed to a fresh adapter; items keep the order of the response
     * array.
     */
    List<MeasurementItem> measurements;
    MeasurementAdapter adapter;
    /**
     * Created lazily on the first load and discarded in onDestroyView, so each view lifetime gets
     * its own queue.
     */
    RequestQueue requestQueue;

    /**
     * Requires baseUrl, memberId, gymId, recyclerView and noDataView to be assigned first, because
     * the URL and both callbacks use them.
     */
    private void loadMeasurements() {
        measurements = new ArrayList<>();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = baseUrl + "/my_measurement.php?member_id=" + memberId + "&gymid=" + gymId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley delivers this callback on the main thread, so views are touched
                        // directly. An empty array yields an empty adapter and leaves the
                        // not-found text hidden.
                        for (int i = 0; i < response.length(); i++) {
                            MeasurementItem measurement = new MeasurementItem();
                            // If a key is missing, getString throws and the catch runs, but the
                            // item is still added below with only the fields set before the
                            // failing key.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                measurement.setMeasurementId(jsonObject.getString("id"));
                                measurement.setMemberId(jsonObject.getString("mem_id"));
                                // The name comes from preferences, not from the response row.
                                measurement.setMemberName(memberName);
                                // formatDate returns null for any value not in yyyy-MM-dd form, so
                                // these three dates can be null.
                                measurement.setAssignDate(formatDate(jsonObject.getString("date")));
                                measurement.setStartDate(formatDate(jsonObject.getString("start_date")));
                                measurement.setEndDate(formatDate(jsonObject.getString("expiry_date")));
                                measurement.setHeight(jsonObject.getString("height"));
                                measurement.setWeight(jsonObject.getString("weight"));
                                measurement.setNeck(jsonObject.getString("neck"));
                                measurement.setShoulder(jsonObject.getString("shoulder"));
                                measurement.setChest(jsonObject.getString("chest"));
                                measurement.setWaist(jsonObject.getString("waist"));
                                measurement.setHips(jsonObject.getString("hip"));
                                measurement.setThigh(jsonObject.getString("thighs"));
                                measurement.setCalves(jsonObject.getString("calves"));
                                measurement.setForearm(jsonObject.getString("forearm"));
                                measurement.setArmCircum(jsonObject.getString("midarm"));
                                measurement.setFatPercent(jsonObject.getString("fat"));
                                measurement.setLeanMass(jsonObject.getString("lean"));
                                measurement.setRightArm(jsonObject.getString("r_arm"));
                                measurement.setLeftArm(jsonObject.getString("l_arm"));
                                measurement.setNavel(jsonObject.getString("navel_point"));
                                measurement.setLeftNavel(jsonObject.getString("l_navel_point"));
                                measurement.setThighRight(jsonObject.getString("thing_r"));
                                measurement.setThighLeft(jsonObject.getString("thing_l"));
                                measurement.setRightCalves(jsonObject.getString("r_calves"));
                                measurement.setLeftCalves(jsonObject.getString("l_calves"));
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                            measurements.add(measurement);
                        }
                        progressDialog.dismiss();
                        adapter = new MeasurementAdapter(getActivity(), measurements);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any network failure, or a body that is not a JSON array, ends here, so no list
                // is shown, only the not-found text.
                noDataView.setVisibility(View.VISIBLE);
            }
        });
        // The tag lets onDestroyView cancel exactly the requests this fragment queued.
        request.setTag(this);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(request);
    }

    /**
     * Parses a yyyy-MM-dd string and re-emits it as a three-letter month, two-digit day, comma and
     * four-digit year, with the month name in the device's default locale. Parsing is lenient by
     * default, so month 13 rolls into January of the next year instead of failing. Unparseable
     * input prints the stack trace and returns null. New formatter instances are made on each
     * call, so none are shared between calls.
     */
    public String formatDate(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

        String formattedDate;
        try {
            formattedDate = outputFormat.format(inputFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = null;
        }

        return formattedDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ufrag_measurement, container, false);

        SharedPreferences gymSession = getActivity().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = gymSession.getString("userBaseUrl", "");
        gymId = gymSession.getString("gymSubsID", "");

        SharedPreferences memberSession = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        memberId = memberSession.getString("userId", "");
        memberName = memberSession.getString("userName", "");

        LinearLayout mainll = (LinearLayout) v.findViewById(R.id.mainll);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_mymeasurement);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        noDataView = (TextView) v.findViewById(R.id.tv_notfount);

        // Hidden up front so it shows only after a failed request.
        noDataView.setVisibility(View.GONE);
        // Runs last because the request URL and callbacks depend on the ids and views assigned
        // above.
        loadMeasurements();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag before stopping keeps pending responses from reaching listeners after
        // the views are gone. Nulling the field makes the next loadMeasurements build a new queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        // Dismissed so the dialog window does not outlive the fragment's view while a request is
        // still in flight.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }


}
