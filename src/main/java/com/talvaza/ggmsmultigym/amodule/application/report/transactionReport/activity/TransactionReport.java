/*
 * Lists members with their debit, credit and due amounts as a paged report. onCreate reads the
 * server base URL, gym id and organisation id from the "appSession" preferences and calls
 * loadFirstPage. loadFirstPage fetches page 1, creates the adapter and registers a load-more
 * listener. When the list holds more than 99 entries and no page is pending, that listener shows a
 * loading row, waits three seconds and calls loadPage with the next page number, which appends
 * rows to the same list. Both loaders share transactions, page and pagingFlag, and loadPage needs
 * the adapter created by the first load.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.summary.MemberDueAdapter;
import com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.summary.MemberDueEntry;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionReport extends AppCompatActivity {

    String baseUrl, gymId, orgId;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    RecyclerView reportRecycler;
    RecyclerView.LayoutManager layoutManager;
    MemberDueAdapter adapter;
    /**
     * Backing list shared with the adapter. loadFirstPage replaces it before the adapter exists,
     * and during paging a null entry is appended for a while as the loading row.
     */
    List<MemberDueEntry> transactions = new ArrayList<>();
    /**
     * Empty means another page may be requested. It is set when a load is scheduled and cleared
     * only after loadPage succeeds.
     */
    String pagingFlag = "";
    /**
     * Last page requested. It is incremented before each loadPage call, so the first extra request
     * is page 2.
     */
    int page = 1;

    /**
     * Appends one more page of member rows. It is called only from the load-more listener, after
     * loadFirstPage has created the adapter that this method notifies.
     */
    private void loadPage(int page){

        String url = baseUrl+"/reports.php?gymid="+gymId+"&type=transaction&page="+page+"&org_id="+orgId;

        Request<JSONArray> jsonObjectRequest =
                new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                // Clearing the flag lets the next scroll to the end request
                                // another page.
                                pagingFlag = "";

                                for (int i = 0; i < response.length(); i++) {

                                    MemberDueEntry data = new MemberDueEntry();

                                    try {

                                        JSONObject object = response.getJSONObject(i);
                                        // Every field is copied as text. getString returns a JSON
                                        // null as the string "null".
                                        data.setMemberName(object.getString("member_name"));
                                        data.setDebit(object.getString("debit"));
                                        data.setCredit(object.getString("credit"));
                                        data.setDue(object.getString("due"));
                                        data.setMemId(object.getString("mem_id"));
                                        data.setId(object.getString("id"));
                                        data.setMPrefix(object.getString("m_prefix"));

                                    } catch (JSONException e) {
                                        // If a field is missing, getString throws and the later
                                        // setters are skipped, but the partly filled entry is
                                        // still added below.
                                        e.printStackTrace();
                                    }

                                    // adding entry to the list
                                    transactions.add(data);
                                }

                                // adapter needs to be updated
                                adapter.notifyDataSetChanged();
                                adapter.hideFooter();

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed later page hides the footer and shows this message. pagingFlag
                        // stays set, so no further page is requested.
                        adapter.hideFooter();
                        AddMember.showMessage(TransactionReport.this, "Loading data completed", "s");
                    }
                });

        // retry rethrows the error, so a failed request goes straight to the error listener
        // without another attempt. The timeout reported to Volley is 500000 ms.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        VolleyQueue.get(this).add(jsonObjectRequest);

    }

    /**
     * Shows the progress bar, replaces the list and requests page 1. On success it builds the
     * adapter over the parsed rows, so it must run before any loadPage call.
     */
    private void loadFirstPage(){

        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        transactions = new ArrayList<>();

        String url = baseUrl+"/reports.php?gymid="+gymId+"&type=transaction&page=1&org_id="+orgId;

        Request<JSONArray> jsonObjectRequest =
                new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                for (int i = 0; i < response.length(); i++) {

                                    MemberDueEntry data = new MemberDueEntry();

                                    try {

                                        JSONObject object = response.getJSONObject(i);
                                        data.setMemberName(object.getString("member_name"));
                                        data.setDebit(object.getString("debit"));
                                        data.setCredit(object.getString("credit"));
                                        data.setDue(object.getString("due"));
                                        data.setMemId(object.getString("mem_id"));
                                        data.setId(object.getString("id"));
                                        data.setMPrefix(object.getString("m_prefix"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // adding entry to the list
                                    transactions.add(data);
                                }

                                // The adapter is created only after page 1 is parsed and keeps
                                // this list. loadPage later adds to the same list in place.
                                adapter = new MemberDueAdapter(TransactionReport.this, reportRecycler, transactions);

                                // set the adapter
                                reportRecycler.setAdapter(adapter);

                                progressBar.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                // on scrolling end
                                // this listener will be called when a recycler view
                                // is scrolled till its end of list
                                adapter.setScrollEndListener(new MemberDueAdapter.LoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {

                                        // checking if data has reached its limit or not
                                        if (transactions.size() > 99 && pagingFlag.equals("")) {

                                            pagingFlag = "one time";

                                            // adding null so that a progress bar can be loaded
                                            transactions.add(null);
                                            // The null just appended is the loading row, at index
                                            // size - 1.
                                            adapter.notifyItemInserted(transactions.size() - 1);

                                            // creating a handler for adding delay to loading bar
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // removing the progress bar loading
                                                    transactions.remove(transactions.size() - 1);
                                                    // After the removal, size equals the removed index:
                                                    // 101 entries become 100, and position 100 is
                                                    // reported.
                                                    adapter.notifyItemRemoved(transactions.size());

                                                    // increasing page number before loading
                                                    page++;
                                                    loadPage(page);
                                                }
                                            }, 3000);

                                        }
                                    }
                                });

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first page hides both the content and the progress bar and
                        // leaves no adapter, so paging never starts.
                        contentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        AddMember.showMessage(TransactionReport.this, "No Data Found!", "e");
                    }
                });

        // setting the retry policy
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // The reported retry count is 500000000, but retry rethrows on the first failure.
                return 500000000;
            }
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // adding request to request queue
        VolleyQueue.get(this).add(jsonObjectRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_transaction_report);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if the activity has no action bar.
        Objects.requireNonNull(actionBar).setTitle("Member Transaction");
        // A missing preference key defaults to an empty string, which then appears in the URL as
        // an empty value.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        gymId = sharedPreferences.getString("gymSubsID","");
        orgId = sharedPreferences.getString("selectedorgId","");
        contentLayout = findViewById(R.id.rel_content);
        progressBar = findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        reportRecycler  = findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);
        // The views and the layout manager are set up first because loadFirstPage changes their
        // visibility and sets the adapter.
        loadFirstPage();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up button is handled, and it navigates to the parent activity. The method
        // returns true for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);

        }
        return true;

    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity with a slide-from-left transition and finishes this
        // screen, rather than using the default back behaviour.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

}
