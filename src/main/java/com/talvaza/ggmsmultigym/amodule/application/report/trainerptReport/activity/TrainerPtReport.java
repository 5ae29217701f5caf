/*
 * Lets the user pick a trainer and lists that trainer's personal-training members, with plan name,
 * start date and expiry date. onCreate reads the session values, then loadTrainers fetches users
 * and fills the searchable spinner with trainers. The ids and names are kept in two parallel lists
 * headed by a placeholder. Picking a real trainer calls loadPtReport, which fetches the report for
 * that id and rebuilds the RecyclerView, while picking the placeholder hides the list. Both
 * requests show a progress dialog and report any failure as "No Data Found".
 */
package com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.adapter.TrainerPtReportAdapter;
import com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.adapter.TrainerPtReportItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainerPtReport extends AppCompatActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView reportList;
    TrainerPtReportAdapter reportAdapter;

    /**
     * Parallel to trainerNames: index i of both lists is the same spinner row, and index 0 is the
     * placeholder with an empty id. The spinner position is used directly as an index into this
     * list, so both lists must grow together.
     */
    List<String> trainerIds;
    List<String> trainerNames;

    //From Session
    String userBaseUrl, gymSubsId,orgId,opType,userId;

    CustomSearchableSpinner trainerSpinner;
    ArrayAdapter<String> trainerAdapter;

    /**
     * Created anew by each loadPtReport call and dismissed by its listeners.
     */
    ProgressDialog progressDialog;
    List<TrainerPtReportItem> ptReportItems = new ArrayList<>();

    /**
     * trainerId is a non-empty id from trainerIds, because the spinner listener filters out the
     * placeholder before calling. The list is hidden while the request runs.
     */
    private void loadPtReport(String trainerId){
        progressDialog = new ProgressDialog(TrainerPtReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        reportList.setVisibility(View.GONE);
        String url= userBaseUrl + "/reports.php?gymid=" + gymSubsId+ "&type=pt_report&trainer_id="+ trainerId+ "&org_id="+orgId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        reportList.setVisibility(View.VISIBLE);
                        // A new list on each response, so rows of another selection (or of a load
                        // that overlaps this one) never mix in; the adapter below receives it.
                        ptReportItems = new ArrayList<>();
                        // Each element needs all six keys. A missing key throws inside the try
                        // before the add, so that member is skipped and the others still show.
                        for(int i=0; i<response.length();i++){
                            TrainerPtReportItem en=new TrainerPtReportItem();
                            try{
                                JSONObject job= response.getJSONObject(i);
                                en.setMemberName(job.getString("member_name"));
                                en.setMemId(job.getString("mem_id"));
                                en.setMPrefix(job.getString("m_prefix"));
                                en.setPlanName(job.getString("plan_name"));
                                en.setPlanStartDate(job.getString("plan_start_date"));
                                en.setPlanExpiryDate(job.getString("plan_expiry_date"));

                                ptReportItems.add(en);

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }


                        // A new adapter for each response replaces the previous trainer's rows in
                        // one step.
                        reportAdapter = new TrainerPtReportAdapter(reportList, ptReportItems);
                        reportList.setAdapter(reportAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On failure the list stays hidden, so rows of a previously chosen trainer
                        // are not left showing under the new selection.
                        reportList.setVisibility(View.GONE);
                        AddMember.showMessage(TrainerPtReport.this,"No Data Found", "e");
                    }});
        // retry rethrows the error, so a failed request is not resent and goes straight to the
        // error listener; the count returned below does not change that.
        request.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
            @Override
            public int getCurrentRetryCount()
            {
                return 500000;
            }
        });
        VolleyQueue.get(this).add(request);
    }
    /**
     * Both lists are recreated before the request so that the response fills fresh lists. The
     * adapter is attached only when the response arrives, so the spinner has no rows until then.
     */
    private void loadTrainers(){
        trainerNames = new ArrayList<>();
        trainerIds = new ArrayList<>();

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.show();
        String url= userBaseUrl + "/view_user.php?gymid=" + gymSubsId+"&org_id="+orgId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        dialog.dismiss();
                        // The placeholder is added first so that it sits at position 0, ahead of
                        // every trainer. Its empty id is what the selection listener checks.
                        trainerIds.add("");
                        trainerNames.add("Select Trainer Name");
                        for(int i=0; i<response.length();i++){

                            try{
                                JSONObject job= response.getJSONObject(i);
                                String accountType=job.getString("account_type");
                                // Only users whose account_type equals "trainer", in any case,
                                // become rows. With opType "self_data", a trainer is kept only
                                // when its id matches the session userId. For example, three users
                                // of whom two are trainers and one matches userId give the lists
                                // ["", id] and ["Select Trainer Name", name].
                                if(accountType.equalsIgnoreCase("trainer")){
                                    if(opType.equalsIgnoreCase("self_data")){
                                        if(userId.equalsIgnoreCase(job.getString("id"))){
                                            trainerIds.add(job.getString("id"));
                                            trainerNames.add(job.getString("name"));
                                        }
                                    }else{
                                        trainerIds.add(job.getString("id"));
                                        trainerNames.add(job.getString("name"));
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // The same layout serves both the closed spinner and its drop-down rows.
                        trainerAdapter = new ArrayAdapter<String>(TrainerPtReport.this, R.layout.spinner_item, trainerNames);
                        trainerAdapter.setDropDownViewResource(R.layout.spinner_item);
                        trainerSpinner.setAdapter(trainerAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        AddMember.showMessage(TrainerPtReport.this,"No Data Found", "e");
                    }});
        request.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                // Same as the report request: 500000 ms is about 8.3 minutes.
                return 500000;
            }
            // Rethrowing ends the request at its first error, so the large count below never leads
            // to a resend.
            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
            @Override
            public int getCurrentRetryCount()
            {
                return 500000000;
            }
        });
        VolleyQueue.get(this).add(request);
    }

    //Main Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_trainer_pt_report);
        getSupportActionBar().setTitle("Trainer Pt Report");

        //Pref
        String filename="appSession";
        SharedPreferences sp = getSharedPreferences(filename, Context.MODE_PRIVATE);
        userBaseUrl = sp.getString("userBaseUrl", "");
        sp.getString("userGymUrl", "");
        gymSubsId = sp.getString("gymSubsID", "");
        orgId = sp.getString("selectedorgId", "");

        // opType and userId feed the trainer filter in loadTrainers, so they are read before it is
        // called.
        opType=sp.getString("user_opType", "");
        userId=sp.getString("userId","");

        trainerSpinner = (CustomSearchableSpinner) findViewById(R.id.trainer_type);
        trainerSpinner.setTitle("");
        reportList = findViewById(R.id.rv_report);
        reportList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportList.setLayoutManager(layoutManager);

        // The request completes asynchronously, so the selection listener registered below is
        // already in place when the response attaches the adapter.
        loadTrainers();

        trainerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes trainerIds directly. The empty id at position 0 marks the
                // placeholder, which only hides the list instead of requesting a report.
                if(!trainerIds.get(position).equals("")){
                    loadPtReport(trainerIds.get(position));
                }else{
                    reportList.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    //Back Action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Back action
                finish();
                break;
        }
        // true is returned for every item, but only the home button closes the screen.
        return true;
    }
}
