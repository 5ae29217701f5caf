/*
 * Collects one body measurement for a gym member on an Android screen and saves it to the server,
 * either as a new record or as an edit of an existing one. onCreate picks the mode from whether a
 * "measurementData" extra is present: edit mode fills the form from that record, while add mode
 * stamps today's date and loads a member list into a searchable spinner. On submit, readInputs
 * copies every field into the matching String field, validateAndSubmit checks the date, member
 * (add only), height and weight, and then either addMeasurement or updateMeasurement sends a
 * Volley request. A server reply whose "error" value reads "false" returns the user to
 * ManageMeasurement.
 */
package com.talvaza.ggmsmultigym.amodule.application.measurement.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementItem;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * Responsible for Add  new Measurement using URL add_measurement.php.
 *
 ****/
public class AddMeasurement extends AppCompatActivity {

    /**
     * Holds the measurement date as plain text, set to today in add mode or to the record's date
     * in edit mode; readInputs copies it into dateValue.
     */
    TextView dateText;
    /**
     * One input per body measurement; each is read into the *Value string of the same position in
     * the field list below and sent under one fixed request key.
     */
    EditText heightInput, weightInput, neckInput, shoulderInput, chestInput, waistInput, hipsInput, calvesInput, thighInput,
            forearmInput, armCircumInput, fatPercentInput, leanMuscleInput, rArmInput, lArmInput, navelPointInput, lNavelPointInput,
            thighRInput, thighLInput, rCalvesInput, lCalvesInput;
    EditText nameInput;
    CustomSearchableSpinner memberSpinner;
    Button submitButton;
    /**
     * Parallel lists indexed by spinner position, filled only by loadMembers; index 0 is the
     * "Select Member" prompt with an empty id, and the program, start and expiry lists hold only
     * empty strings.
     */
    List<String> memberNames, memberIds, programIds, startDates, expiryDates;
    ArrayAdapter<String> memberAdapter;
    String baseUrl;
    /**
     * The *Value strings are a snapshot taken by readInputs and read later by the request
     * builders; gymId, userId and orgId come from the "appSession" preferences in onCreate.
     */
    String gymId, userId, orgId, dateValue, heightValue, weightValue, neckValue, shoulderValue, chestValue, waistValue, hipValue, calvesValue, thighsValue
            , forearmValue, midarmValue, fatValue, leanValue, rArmValue, lArmValue, navelPointValue, lNavelPointValue, thighRValue
            , thighLValue, rCalvesValue, lCalvesValue;

    ProgressDialog progressDialog;
    LinearLayout rootLayout;

    /**
     * mode is "update" when an edit record arrived and "add" otherwise; measurementId is set only
     * in edit mode, and the selected* fields only in add mode through the spinner listener.
     */
    String selectedMemberName, selectedMemberId, selectedProgramId, selectedStartDate, selectedExpiryDate, mode = "", measurementId = "";

    /**
     * The record being edited, present only in update mode; updateMeasurement also reads its gym
     * id for the org_id parameter.
     */
    MeasurementItem measurementData;

    @Override
    public void onBackPressed() {
        // Back always opens a new ManageMeasurement screen and closes this one, so the list is
        // shown again instead of returning to whatever screen was below.
        startActivity(new Intent(AddMeasurement.this, ManageMeasurement.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_measurement);
        // Missing preference keys fall back to "", so an absent base URL yields request URLs that
        // begin with the path alone.
        SharedPreferences userDetails = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = userDetails.getString("userBaseUrl", "");
        gymId = userDetails.getString("gymSubsID", "");
        userId = userDetails.getString("userId", "");
        orgId = userDetails.getString("selectedorgId", "");
        rootLayout = (LinearLayout) findViewById(R.id.root);
        dateText = (TextView) findViewById(R.id.tv_Date);
        nameInput = (EditText) findViewById(R.id.name_tw);
        heightInput = (EditText) findViewById(R.id.et_uHeight);
        weightInput = (EditText) findViewById(R.id.et_uWeight);
        neckInput = (EditText) findViewById(R.id.et_uNeck);
        shoulderInput = (EditText) findViewById(R.id.et_uShoulder);
        chestInput = (EditText) findViewById(R.id.et_uChest);
        waistInput = (EditText) findViewById(R.id.et_uWaist);
        hipsInput = (EditText) findViewById(R.id.et_UHips);
        calvesInput = (EditText) findViewById(R.id.et_UCalves);
        thighInput = (EditText) findViewById(R.id.et_UThigh);
        forearmInput = (EditText) findViewById(R.id.et_UForArm);
        armCircumInput = (EditText) findViewById(R.id.et_UArmCircum);
        fatPercentInput = (EditText) findViewById(R.id.et_UFatPer);
        leanMuscleInput = (EditText) findViewById(R.id.et_ULeanMusclePer);
        rArmInput = (EditText) findViewById(R.id.et_URArm);
        lArmInput = (EditText) findViewById(R.id.et_ULArm);
        navelPointInput = (EditText) findViewById(R.id.et_UNavelPoint);
        lNavelPointInput = (EditText) findViewById(R.id.et_ULNavelPoint);
        thighRInput = (EditText) findViewById(R.id.et_UThighR);
        thighLInput = (EditText) findViewById(R.id.et_UThighL);
        rCalvesInput = (EditText) findViewById(R.id.et_URcalves);
        lCalvesInput = (EditText) findViewById(R.id.et_ULcalves);
        memberSpinner = (CustomSearchableSpinner) findViewById(R.id.sp_uName);
        memberSpinner.setTitle("Select Member");
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The presence of a serialized MeasurementItem decides the mode; everything below in this
        // branch configures the form for editing that record.
        if (getIntent().getSerializableExtra("measurementData") != null) {
            measurementData = (MeasurementItem) getIntent().getSerializableExtra("measurementData");
            getSupportActionBar().setTitle("Edit Measurement");
            submitButton.setText("Update");
            mode = "update";
            if (measurementData != null) {
                populateFields();
            }
            // Editing does not change the member, so the spinner is hidden and the member's name
            // is shown in a text field instead.
            memberSpinner.setVisibility(View.GONE);
            nameInput.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setTitle("Add Measurement");
            submitButton.setText("Submit");
            mode = "add";
            // New measurements default to the current day, formatted as a four-digit year, month
            // and day joined by hyphens.
            long date = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(date);
            dateText.setText(today);
            memberSpinner.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.GONE);
            // The member list is fetched only for adding; in edit mode the lists stay null and no
            // spinner listener is attached.
            loadMembers();
        }

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared date picker with the argument "measurement" so it can tell this
                // screen's request apart from other callers.
                DialogFragment newFragment = new DatePickerFragment();
                Bundle arg = new Bundle();
                arg.putString("showDialog", "measurement");
                newFragment.setArguments(arg);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // readInputs must run first because validateAndSubmit and both request builders
                // read only the snapshot fields, never the inputs themselves.
                readInputs();
                validateAndSubmit();
            }
        });
    }

    /**
     * Copies the edit record into the form, one getter per input, and keeps its id in
     * measurementId for the "edit" parameter of the update request.
     */
    private void populateFields() {
        measurementId = measurementData.getMeasurementId();
        String memberName = measurementData.getMemberName();
        String date = measurementData.getAssignDate();
        String height = measurementData.getHeight();
        String weight = measurementData.getWeight();
        String neck = measurementData.getNeck();
        String shoulder = measurementData.getShoulder();
        String chest = measurementData.getChest();
        String waist = measurementData.getWaist();
        String hip = measurementData.getHips();
        String calves = measurementData.getCalves();
        String thigh = measurementData.getThigh();
        String forearm = measurementData.getForearm();
        String armcircum = measurementData.getArmCircum();
        String fat = measurementData.getFatPercent();
        String leanmmscle = measurementData.getLeanMass();
        String rarm = measurementData.getRightArm();
        String larm = measurementData.getLeftArm();
        String navelPoint = measurementData.getNavel();
        String lnavelPoint = measurementData.getLeftNavel();
        String thighR = measurementData.getThighRight();
        String thighL = measurementData.getThighLeft();
        String rCalves = measurementData.getRightCalves();
        String lCalves = measurementData.getLeftCalves();
        dateText.setText(date);
        nameInput.setText(memberName);
        heightInput.setText(height);
        weightInput.setText(weight);
        neckInput.setText(neck);
        shoulderInput.setText(shoulder);
        chestInput.setText(chest);
        waistInput.setText(waist);
        hipsInput.setText(hip);
        calvesInput.setText(calves);
        thighInput.setText(thigh);
        forearmInput.setText(forearm);
        armCircumInput.setText(armcircum);
        fatPercentInput.setText(fat);
        leanMuscleInput.setText(leanmmscle);
        rArmInput.setText(rarm);
        lArmInput.setText(larm);
        navelPointInput.setText(navelPoint);
        lNavelPointInput.setText(lnavelPoint);
        thighRInput.setText(thighR);
        thighLInput.setText(thighL);
        rCalvesInput.setText(rCalves);
        lCalvesInput.setText(lCalves);
        // Each setSelection moves the cursor to the end of the prefilled text so typing extends
        // the existing value instead of inserting before it.
        heightInput.setSelection(heightInput.getText().length());
        nameInput.setSelection(nameInput.getText().length());
        weightInput.setSelection(weightInput.getText().length());
        neckInput.setSelection(neckInput.getText().length());
        shoulderInput.setSelection(shoulderInput.getText().length());
        chestInput.setSelection(chestInput.getText().length());
        waistInput.setSelection(waistInput.getText().length());
        hipsInput.setSelection(hipsInput.getText().length());
        calvesInput.setSelection(calvesInput.getText().length());
        thighInput.setSelection(thighInput.getText().length());
        forearmInput.setSelection(forearmInput.getText().length());
        armCircumInput.setSelection(armCircumInput.getText().length());
        fatPercentInput.setSelection(fatPercentInput.getText().length());
        leanMuscleInput.setSelection(leanMuscleInput.getText().length());
        rArmInput.setSelection(rArmInput.getText().length());
        lArmInput.setSelection(lArmInput.getText().length());
        navelPointInput.setSelection(navelPointInput.getText().length());
        lNavelPointInput.setSelection(lNavelPointInput.getText().length());
        thighRInput.setSelection(thighRInput.getText().length());
        thighLInput.setSelection(thighLInput.getText().length());
        rCalvesInput.setSelection(rCalvesInput.getText().length());
        lCalvesInput.setSelection(lCalvesInput.getText().length());


    }

    /**
     * Fetches the gym's members and builds the spinner from them; the five lists are recreated
     * here so their indexes stay aligned with the adapter's positions.
     */
    private void loadMembers() {
        memberNames = new ArrayList<String>();
        memberIds = new ArrayList<String>();
        programIds = new ArrayList<String>();
        startDates = new ArrayList<String>();
        expiryDates = new ArrayList<String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // The member list comes from view_member.php with type "othMem" plus the gym and
        // organization ids taken from the session.
        Request<JSONArray> othMemReq = new JsonArrayRequest(baseUrl + "/view_member.php?type=othMem&gymid=" + gymId + "&org_id=" + orgId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // First entry is the prompt shown before a member is chosen
                        memberNames.add("Select Member");
                        memberIds.add("");
                        programIds.add("");
                        startDates.add("");
                        expiryDates.add("");
                        // Each member adds one entry to all five lists, so with two members in the
                        // reply the lists hold three entries and spinner position 2 selects the
                        // second member.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject oObj = response.getJSONObject(i);
                                memberNames.add(oObj.getString("member_name"));
                                memberIds.add(oObj.getString("id"));
                                programIds.add("");
                                startDates.add("");
                                expiryDates.add("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is created only after the reply arrives, so the spinner is
                        // empty while the progress dialog is showing.
                        memberAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, memberNames);
                        memberAdapter.setDropDownViewResource(R.layout.spinner_item);
                        memberSpinner.setAdapter(memberAdapter);
                        // The listener is attached after the adapter so that selections always
                        // index into lists that are already filled.
                        setMemberSpinnerListener();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed load only the dialog is closed; no adapter is set, so no member can
                // be chosen and add mode keeps failing validation at "Select Member".
                progressDialog.dismiss();
            }
        });

        // Volley uses getCurrentTimeout as the socket timeout in milliseconds, here 500 seconds,
        // and because retry rethrows the error the request is never retried.
        othMemReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        VolleyQueue.get(this).add(othMemReq);
    }

    private void setMemberSpinnerListener() {

        memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // Copies the entries at the chosen position from every list; choosing the prompt
                // at position 0 sets selectedMemberId to "", which validation rejects.
                selectedMemberName = memberNames.get(i);
                selectedMemberId = memberIds.get(i);
                selectedProgramId = programIds.get(i);
                selectedStartDate = startDates.get(i);
                selectedExpiryDate = expiryDates.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Snapshots every input as a String; empty inputs become "" and are sent as empty values,
     * since only height and weight are checked.
     */
    private void readInputs() {
        dateValue = dateText.getText().toString();
        heightValue = heightInput.getText().toString();
        weightValue = weightInput.getText().toString();
        neckValue = neckInput.getText().toString();
        shoulderValue = shoulderInput.getText().toString();
        chestValue = chestInput.getText().toString();
        waistValue = waistInput.getText().toString();
        hipValue = hipsInput.getText().toString();
        calvesValue = calvesInput.getText().toString();
        thighsValue = thighInput.getText().toString();
        forearmValue = forearmInput.getText().toString();
        midarmValue = armCircumInput.getText().toString();
        fatValue = fatPercentInput.getText().toString();
        leanValue = leanMuscleInput.getText().toString();
        rArmValue = rArmInput.getText().toString();
        lArmValue = lArmInput.getText().toString();
        navelPointValue = navelPointInput.getText().toString();
        lNavelPointValue = lNavelPointInput.getText().toString();
        thighRValue = thighRInput.getText().toString();
        thighLValue = thighLInput.getText().toString();
        rCalvesValue = rCalvesInput.getText().toString();
        lCalvesValue = lCalvesInput.getText().toString();
    }

    private void validateAndSubmit() {
        // Checks run in a fixed order and stop at the first failure, so at most one Snackbar
        // appears: date, then member (add mode only, where a null or empty id fails), then height,
        // then weight.
        if (dateValue.equalsIgnoreCase("")) {
            Snackbar.make(rootLayout, "Select Start Date", Snackbar.LENGTH_LONG).show();

        } else if (mode.equals("add") && (selectedMemberId == null || selectedMemberId.equals(""))) {
            Snackbar.make(rootLayout, "Select Member", Snackbar.LENGTH_LONG).show();
        } else if (heightValue.isEmpty()) {
            Snackbar.make(rootLayout, "Insert Height", Snackbar.LENGTH_LONG).show();
        } else if (weightValue.isEmpty()) {
            Snackbar.make(rootLayout, "Insert Weight", Snackbar.LENGTH_LONG).show();
        } else {
            // Any mode other than "add" goes to the update path, which needs measurementData; that
            // holds because only the edit branch of onCreate sets mode to "update".
            if (mode.equals("add"))
                addMeasurement();
            else updateMeasurement();
        }

    }

    /**
     * Posts the snapshot as form parameters; getParams is called by Volley when the request body
     * is built, so it reads whatever the snapshot fields hold at that moment.
     */
    private void addMeasurement() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();


        String insert_url = baseUrl + "/add_measurement.php".replaceAll(" ", "%20");

        // Method 1 is Volley's POST, so the map returned by getParams is sent as the form-encoded
        // body.
        Request<String> addMeasurementRequest = new StringRequest(
                1, insert_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject jsonObj = parser.getJsonObject();

                        try {
                            String status = jsonObj.getString("error");
                            // Success is the "error" value reading "false"; a JSON boolean false
                            // also satisfies this, because getString turns non-string values into
                            // their text.
                            if (status.equals("false")) {
                                AddMember.showMessage(AddMeasurement.this, "Measurement Added Successfully", "s");
                                Intent intent = new Intent(getBaseContext(), ManageMeasurement.class);
                                startActivity(intent);
                                finish();

                            } else {
                                // Any other status shows the server's "error_msg" and leaves the
                                // form open with its contents so the user can correct and
                                // resubmit.
                                String msg = jsonObj.getString("error_msg");
                                Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only close the dialog; no message is shown and
                        // the form stays as it was.
                        progressDialog.dismiss();
                    }
                }) {
            // Builds the request body from the add-mode selections, the measurement snapshot and
            // the session ids.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                Map<String, String> params = new HashMap<String, String>();

                params.put("date", dateValue);
                params.put("member_id", selectedMemberId);
                // programIds, startDates and expiryDates hold only empty strings, so these three
                // parameters are always sent empty.
                params.put("program_id", selectedProgramId);
                params.put("start_date", selectedStartDate);
                params.put("expiry_date", selectedExpiryDate);
                params.put("height", heightValue);
                params.put("weight", weightValue);
                params.put("neck", neckValue);
                params.put("shoulder", shoulderValue);
                params.put("chest", chestValue);
                params.put("waist", waistValue);
                params.put("hip", hipValue);
                params.put("thighs", thighsValue);
                params.put("calves", calvesValue);
                params.put("forearm", forearmValue);
                params.put("midarm", midarmValue);
                params.put("fat", fatValue);
                params.put("lean", leanValue);
                params.put("r_arm", rArmValue);
                params.put("l_arm", lArmValue);
                params.put("navel_point", navelPointValue);
                params.put("l_navel_point", lNavelPointValue);
                // The right and left thigh values travel under the keys "thing_r" and "thing_l";
                // the update request uses the same keys, so any change must be made in both
                // builders.
                params.put("thing_r", thighRValue);
                params.put("thing_l", thighLValue);
                params.put("r_calves", rCalvesValue);
                params.put("l_calves", lCalvesValue);
                // The session's gym subscription id, user id and selected organization id identify
                // who recorded the entry and where it belongs.
                params.put("gymid", gymId);
                params.put("log_by", userId);
                params.put("org_id", orgId);
                // Return the parameter
                return params;
            }
        };

        // Same single-attempt policy as the member load, with a 50 second timeout.
        addMeasurementRequest.setRetryPolicy(new RetryPolicy() {


            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        });


        VolleyQueue.get(this).add(addMeasurementRequest);

    }

    /**
     * Sends the edited values as URL query parameters on a POST; appendQueryParameter
     * percent-encodes each value, so values containing spaces or symbols stay in one parameter.
     */
    private void updateMeasurement() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.show();


        // Uri.parse does not encode the base, so the base URL from the session is used as stored.
        Uri.Builder builder = Uri.parse(baseUrl + "/update_measurement.php").buildUpon();
        // "edit" carries the id copied in populateFields. The update sends the date, the
        // measurement values and ids; member is not part of it.
        builder.appendQueryParameter("edit", measurementId);
        builder.appendQueryParameter("date", dateValue);
        builder.appendQueryParameter("height", heightValue);
        builder.appendQueryParameter("weight", weightValue);
        builder.appendQueryParameter("neck", neckValue);
        builder.appendQueryParameter("shoulder", shoulderValue);
        builder.appendQueryParameter("chest", chestValue);
        builder.appendQueryParameter("waist", waistValue);
        builder.appendQueryParameter("hip", hipValue);
        builder.appendQueryParameter("thighs", thighsValue);
        builder.appendQueryParameter("calves", calvesValue);
        builder.appendQueryParameter("forearm", forearmValue);
        builder.appendQueryParameter("midarm", midarmValue);
        builder.appendQueryParameter("fat", fatValue);
        builder.appendQueryParameter("lean", leanValue);
        builder.appendQueryParameter("r_arm", rArmValue);
        builder.appendQueryParameter("l_arm", lArmValue);
        builder.appendQueryParameter("navel_point", navelPointValue);
        builder.appendQueryParameter("l_navel_point", lNavelPointValue);
        builder.appendQueryParameter("thing_r", thighRValue);
        builder.appendQueryParameter("thing_l", thighLValue);
        builder.appendQueryParameter("r_calves", rCalvesValue);
        builder.appendQueryParameter("l_calves", lCalvesValue);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);
        // The org id comes from the record being edited (its gym_id), whereas add uses the session's
        // selectedorgId.
        builder.appendQueryParameter("org_id", measurementData.getGymId());


        // The finished URL holds every parameter, and no getParams override follows, so nothing is
        // added to the request body.
        String myUrl = builder.build().toString();

        // Method 1 is POST, matching the add request; the success check below follows the same
        // "error" and "error_msg" rules.
        StringRequest updateMeasurementRequest = new StringRequest(
                1, myUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject jsonObj = parser.getJsonObject();
                        try {
                            String status = jsonObj.getString("error");
                            if (status.equals("false")) {
                                AddMember.showMessage(AddMeasurement.this, "Measurement Updated Successfully", "s");
                                Intent intent = new Intent(getBaseContext(), ManageMeasurement.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String msg = jsonObj.getString("error_msg");
                                Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As in the add path, a failed update only closes the dialog and keeps the
                        // user's edits on screen.
                        progressDialog.dismiss();
                    }

                }) {


        };
        // VolleyQueue.get(this) supplies the queue that both submit requests and the member load
        // are added to.
        VolleyQueue.get(this).add(updateMeasurementRequest);
    }
}
