/*
 * Shows a paged list of referred members for the gym and organization stored in the appSession
 * preferences. onCreate reads those values, sets up a vertical list and calls fetchReport, which
 * requests page 1 as a JSON array, turns each object into a ReferredMemberItem and attaches a
 * ReferredReportAdapter over the shared members list. The adapter's load-more callback then chains
 * fetchPage for later pages, which append to the same list. The fields page and paginationState
 * are shared by both requests and act as the page counter and the guard for that chain.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.referralReport.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.module.application.report.referral.adapter.ReferredMemberItem;
import com.talvaza.ggmsmultigym.module.application.report.referral.adapter.ReferredReportAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferredReport extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ReferredReportAdapter adapter;
    /**
     * Shared by the adapter and both fetch methods; rows are only ever appended, apart from a
     * temporary null placeholder while the next page is awaited.
     */
    List<ReferredMemberItem> members = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * paginationState is empty while another page may be requested and "one time" while one is
     * pending; only a successful fetchPage sets it back to empty.
     */
    String baseUrl,gymId,paginationState="";
    /**
     * page starts at 1 for fetchReport and is pre-incremented before each fetchPage call, so the
     * second request asks for page=2, the third for page=3.
     */
    int page=1;
    String orgId;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_referred_report);
        //Toolbar
        getSupportActionBar().setTitle("Member Referred Report");
        //Init Values
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Missing preferences fall back to empty strings, which are then placed into the request
        // URL unchanged.
        baseUrl = preferences.getString("userBaseUrl","");
        gymId = preferences.getString("gymSubsID","");
        orgId = preferences.getString("selectedorgId","");

        //Init layout elements
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        // Hidden at start; fetchReport shows it while the first page loads.
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_report);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        //Fetch data
        fetchReport();

    }


    private void fetchReport() {
        progressBar.setVisibility(View.VISIBLE);
        // Only the first page goes through this method; later pages use fetchPage with the same
        // query and a different page value.
        Request<JSONArray> memberRequest = new JsonArrayRequest(baseUrl + "/reports.php?gymid=" + gymId + "&type=refer_report&page="+page+"&org_id="+orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                //For Each Member Found
                for(int m=0; m<response.length(); m++){
                    ReferredMemberItem item = new ReferredMemberItem();
                    // A row missing any of the read keys throws JSONException, so only that row is
                    // dropped and the loop continues with the next one.
                    try {
                        JSONObject object = response.getJSONObject(m);
                        item.setMemberId(object.getString("mem_id"));
                        item.setPrefix(object.getString("m_prefix"));
                        item.setMemberName(object.getString("member_name"));
                        item.setCellPhone(object.getString("cell_phone"));
                        item.setAddress(object.getString("member_address"));
                        // org.json returns a JSON null through getString as the text "null", so
                        // both that case and a literal "null" string become an empty referrer
                        // name.
                        if(object.getString("referrer_name")!=null && !object.getString("referrer_name").equals("null")){
                            item.setReferrerName(object.getString("referrer_name"));
                        }else{
                            item.setReferrerName("");
                        }
                        //Add item to an array list
                        members.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //Set adapter
                adapter = new ReferredReportAdapter(recyclerView,members);
                // The adapter exists only after page 1 arrives, and fetchPage relies on it; a
                // failed first page leaves the list without any adapter.
                recyclerView.setAdapter(adapter);

                //Load more
                adapter.setOnLoadMoreListener(new ReferredReportAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // More pages are requested only if at least 100 rows are loaded and no
                        // request is pending; with 40 first rows this never fires, with 100 it
                        // does, and since rows only accumulate the size check stays true
                        // afterwards.
                        if (members.size() > 99 && paginationState.equals("")) {
                            paginationState="one time";
                            //add null , so the adapter will check view_type and show progress bar at bottom
                            members.add(null);
                            adapter.notifyItemInserted(members.size() - 1);
                            // The Handler posts to the thread that creates it, here the main
                            // thread where Volley delivers responses; the placeholder row stays
                            // visible for 3000 ms before the next page is requested.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    //   remove progress item
                                    members.remove(members.size() - 1);
                                    // After removing the last element its old index equals the new
                                    // size: a placeholder at index 100 of 101 rows is reported
                                    // removed at position 100.
                                    adapter.notifyItemRemoved(members.size());
                                    fetchPage(++page);
                                }
                            }, 3000);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                // Any failure of the first page, timeouts included, shows this same message.
                AddMember.showMessage(ReferredReport.this, "No Data Found","e");
            }
        });
        // set volley policy
        memberRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                // Volley uses this value as the timeout in milliseconds, so a request may wait up
                // to 500 seconds.
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Rethrowing ends the request on its first failure with no retry, and the error
                // goes to the error listener.
                throw volleyError;
            }
        });

        VolleyQueue.get(ReferredReport.this).add(memberRequest);
    }

    private void fetchPage(int pg) {
        Request<JSONArray> memberRequest = new JsonArrayRequest(baseUrl + "/reports.php?gymid=" + gymId + "&type=refer_report&page="+pg+"&org_id="+orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Clearing the guard first lets a later scroll to the end request another page
                // once these rows are added.
                paginationState="";

                for(int m=0; m<response.length(); m++){
                    ReferredMemberItem item = new ReferredMemberItem();
                    try {
                        JSONObject object = response.getJSONObject(m);
                        item.setMemberId(object.getString("mem_id"));
                        item.setPrefix(object.getString("m_prefix"));
                        item.setMemberName(object.getString("member_name"));
                        item.setCellPhone(object.getString("cell_phone"));
                        item.setAddress(object.getString("member_address"));
                        if(object.getString("referrer_name")!=null && !object.getString("referrer_name").equals("null")){
                            item.setReferrerName(object.getString("referrer_name"));
                        }else{
                            item.setReferrerName("");
                        }
                        //add to list
                        members.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every row is rebound because the appended range is not reported separately.
                adapter.notifyDataSetChanged();
                adapter.setLoaded();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On failure paginationState stays "one time" and setLoaded is not called, so no
                // further page is requested after this message.
                AddMember.showMessage(ReferredReport.this, "Loading data completed","s");
            }
        });

        // set volley policy
        memberRequest.setRetryPolicy(new RetryPolicy() {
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

        VolleyQueue.get(ReferredReport.this).add(memberRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, marking all selections as handled, while only Home closes
        // the screen.
        return true;
    }

}
