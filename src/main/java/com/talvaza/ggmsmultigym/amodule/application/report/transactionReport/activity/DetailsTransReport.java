/*
 * Shows one member's transaction history as a paged list with a running balance. onCreate reads
 * the server base URL, gym id and organisation id from the "appSession" preferences and the member
 * id and title from the intent, then calls loadFirstPage. loadFirstPage fetches page 1, builds the
 * adapter and registers a scroll-end listener. When the list holds more than 99 entries and no
 * page is pending, that listener shows a loading row, waits three seconds and calls loadPage with
 * the next page number, which appends rows to the same list. Both loaders share transactions,
 * total, page and pagingFlag, and loadPage relies on the adapter that loadFirstPage creates.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.details.TransactionDetailsAdapter;
import com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.details.TransactionEntry;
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

public class DetailsTransReport extends AppCompatActivity {

    /**
     * onCreate overwrites memberId from the "mid" extra before any request is built. All four
     * values go straight into the report URL as query parameters.
     */
    String baseUrl,gymId,memberId = "",orgId;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    LinearLayout bottomLayout;
    TextView dueTextView;
    RecyclerView reportRecycler;
    RecyclerView.LayoutManager layoutManager;
    TransactionDetailsAdapter adapter;
    /**
     * Backing list shared with the adapter. loadPage appends to it, and during paging a null entry
     * is added for a while to act as the loading row.
     */
    List<TransactionEntry> transactions;
    /**
     * Paging guard. Empty means another page may be requested. It is set to "one time" when a load
     * is scheduled and cleared only when loadPage succeeds, so a failed page leaves paging
     * stopped.
     */
    String pagingFlag = "";
    /**
     * Last page number requested. It starts at 1 because loadFirstPage fetches page 1, and the
     * scroll listener increments it before each loadPage call.
     */
    int page = 1;
    /**
     * Running balance across all loaded pages. Rows of type "Credit" subtract their total and
     * every other type adds it: Debit 500 followed by Credit 200 gives 300.0, which is shown in
     * dueTextView.
     */
    double total = 0.0;

    /**
     * Fetches one further page of this member's transactions and appends it to transactions. It is
     * called only from the scroll-end listener, after loadFirstPage has created the adapter that
     * this method notifies.
     */
    private void loadPage(int page){

        String url = baseUrl+"/reports.php?gymid="+gymId+"&type=transact_data&member_id="+memberId+"&page="+page+"&org_id="+orgId;

        Request<JSONArray> jsonObjectRequest =
                new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                // Clearing the flag re-arms the scroll-end listener, so the next
                                // scroll to the bottom can request page + 1.
                                pagingFlag = "";

                                for (int i = 0; i < response.length(); i++) {

                                    TransactionEntry data = new TransactionEntry();

                                    try {

                                        JSONObject object = response.getJSONObject(i);
                                        data.setEntryDate(object.getString("entry_date"));
                                        data.setType(object.getString("type"));
                                        // The invoice text combines the invoice number and the
                                        // plan name: invoice 42 on plan Gold becomes "42 (Gold)".
                                        data.setInvoiceNo(object.getString("invoice_no")+" ("+object.getString("plan_name")+")");
                                        data.setAmount(object.getString("amount"));
                                        data.setTotal(object.getString("total"));
                                        // getString returns a JSON null as the text "null". That
                                        // value, or an empty one, makes the tax amount display as
                                        // "-".
                                        if(object.getString("tax_amount") != null && !object.getString("tax_amount").equals("null") && !object.getString("tax_amount").isEmpty()){
                                            data.setTaxAmount(object.getString("tax_amount"));
                                        }else{
                                            data.setTaxAmount("-");
                                        }
                                        // A missing or empty total leaves the balance unchanged.
                                        // Otherwise the row's total is added or subtracted
                                        // depending on its type.
                                        if(object.getString("total") != null && !object.getString("total").equals("null") && !object.getString("total").isEmpty()){
                                            // Only the exact text "Credit" subtracts. Any other
                                            // value, including a different casing, adds.
                                            if(object.getString("type").equals("Credit")){
                                                total -= Double.parseDouble(object.getString("total"));
                                            }
                                            else {
                                                total += Double.parseDouble(object.getString("total"));
                                            }
                                        }
                                        else {
                                            total += 0.00;
                                        }

                                    } catch (JSONException e) {
                                        // If a field is missing, getString throws and the
                                        // remaining setters are skipped, but the partly filled
                                        // entry is still added to the list below.
                                        e.printStackTrace();
                                    }

                                    // adding entry to the list
                                    transactions.add(data);
                                }

                                // adapter needs to be updated
                                adapter.notifyDataSetChanged();
                                // Both calls run once, after the whole page has been appended.
                                adapter.hideFooter();
                                // The balance is shown as Java's default double text, such as
                                // 300.0, and includes rows from every page loaded so far.
                                dueTextView.setText(total+"");

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure on a later page shows this message and leaves pagingFlag
                        // set, so no further page is requested.
                        AddMember.showMessage(DetailsTransReport.this, "Loading data completed", "s");
                    }
                });

        // This policy reports a 500000 ms timeout to Volley. Its retry method rethrows the error,
        // so a failed request goes straight to the error listener without another attempt.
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
     * Resets the list, shows only the progress bar and requests page 1. On success it creates the
     * adapter and attaches it to the RecyclerView, so it must run before loadPage, which uses that
     * adapter.
     */
    private void loadFirstPage(){

        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // This new list becomes the adapter's backing list below.
        transactions = new ArrayList<>();

        String url = baseUrl+"/reports.php?gymid="+gymId+"&type=transact_data&member_id="+memberId+"&page=1&org_id="+orgId;

        Request<JSONArray> jsonObjectRequest =
                new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onResponse(JSONArray response) {

                                for (int i = 0; i < response.length(); i++) {

                                    TransactionEntry data = new TransactionEntry();

                                    try {

                                        JSONObject object = response.getJSONObject(i);
                                        data.setEntryDate(object.getString("entry_date"));
                                        data.setType(object.getString("type"));
                                        data.setInvoiceNo(object.getString("invoice_no")+" ("+object.getString("plan_name")+")");
                                        data.setAmount(object.getString("amount"));
                                        data.setTotal(object.getString("total"));
                                        if(object.getString("tax_amount") != null && !object.getString("tax_amount").equals("null") && !object.getString("tax_amount").isEmpty()){
                                            data.setTaxAmount(object.getString("tax_amount"));
                                        }else{
                                            data.setTaxAmount("-");
                                        }
                                        if(object.getString("total") != null && !object.getString("total").equals("null") && !object.getString("total").isEmpty()){
                                            if(object.getString("type").equals("Credit")){
                                                total -= Double.parseDouble(object.getString("total"));
                                            }
                                            else {
                                                total += Double.parseDouble(object.getString("total"));
                                            }
                                        }
                                        else {
                                            total += 0.00;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // adding entry to the list
                                    transactions.add(data);
                                }

                                // The adapter is built only after page 1 has been parsed, so it
                                // starts with those rows. loadPage later changes the same list in
                                // place.
                                adapter = new TransactionDetailsAdapter(DetailsTransReport.this, reportRecycler, transactions);

                                // set the adapter
                                reportRecycler.setAdapter(adapter);
                                dueTextView.setText(total+"");

                                // The content and the balance bar appear only after the first
                                // successful response.
                                progressBar.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);

                                // on scrolling end
                                // this listener will be called when a recycler view
                                // is scrolled till its end of list
                                adapter.setScrollEndListener(new TransactionDetailsAdapter.ScrollEndListener() {
                                    @Override
                                    public void onScrollEnd() {

                                        // checking if data has reached its limit or not
                                        if (transactions.size() > 99 && pagingFlag.equals("")) {

                                            pagingFlag = "one time";

                                            // adding null so that a progress bar can be loaded
                                            transactions.add(null);
                                            // The null appended just above is the loading row. Its
                                            // index is size - 1, so it is 100 when 100 rows were
                                            // already loaded.
                                            adapter.notifyItemInserted(transactions.size() - 1);

                                            // creating a handler for adding delay to loading bar
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // removing the progress bar loading
                                                    transactions.remove(transactions.size() - 1);
                                                    // After the last element is removed, size equals the
                                                    // removed index. With 101 entries, removing index
                                                    // 100 leaves size 100, which is the position
                                                    // reported.
                                                    adapter.notifyItemRemoved(transactions.size());

                                                    // increasing page number before loading
                                                    page++;
                                                    // page is incremented first, so the first extra
                                                    // request loads page 2.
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
                        // A failed first page hides everything, including the progress bar. No
                        // adapter is created, so paging never starts.
                        contentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        AddMember.showMessage(DetailsTransReport.this, "No Data Found", "e");
                    }
                });

        // setting the retry policy
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // This policy reports a retry count of 500000000, but retry still rethrows on the
                // first failure, so the error listener runs once.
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
        setContentView(R.layout.a_details_trans_report);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if the activity has no action bar. The "name" extra replaces this
        // title a few lines below.
        Objects.requireNonNull(actionBar).setTitle("Member Transaction");
        // A missing preference key defaults to an empty string, which then appears as an empty
        // value in the request URL.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        gymId = sharedPreferences.getString("gymSubsID","");
        orgId = sharedPreferences.getString("selectedorgId","");
        dueTextView = findViewById(R.id.tv_due);
        contentLayout = findViewById(R.id.rel_content);
        progressBar = findViewById(R.id.pbar);
        // loadFirstPage overrides these initial visibilities and shows the progress bar while page
        // 1 loads.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        bottomLayout = findViewById(R.id.ll_bottom);
        reportRecycler  = findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        bottomLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);
        String headerTxt = getIntent().getStringExtra("name");
        Objects.requireNonNull(getSupportActionBar()).setTitle(headerTxt);
        // memberId must be set before loadFirstPage because the URL is built from it. A missing
        // "mid" extra gives null, which string concatenation writes as "null".
        memberId = getIntent().getStringExtra("mid");
        loadFirstPage();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up button is handled, and it finishes the activity. The method returns true for
        // every item, so no item reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
        }
        return true;

    }
}
