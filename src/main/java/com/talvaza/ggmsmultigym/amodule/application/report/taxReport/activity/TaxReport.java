/*
 * Shows the gym's tax report. Tax heads are fetched first from view_tax.php into a horizontal
 * list, and only on success is page 1 of reports.php loaded for the "all" filter. A radio group
 * switches among all rows, one date and a date range, and the date pickers fill the filter fields
 * and start a new first-page load. ReportListener handles page 1, then LoadMoreCallback and
 * RemoveFooterTask drive loadReport, which appends later pages to the same entries list. The
 * package-private fields entries, adapter, page, loadState, reportBy, totalTax and taxItems are
 * state shared with those helper classes.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.common.feature.report.tax.list.ReportAdapter;
import com.talvaza.ggmsmultigym.common.feature.report.tax.list.ReportEntry;
import com.talvaza.ggmsmultigym.common.feature.report.tax.list.TaxHeadAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxReport extends AppCompatActivity {
    ProgressBar progressBar;
    String gymId,orgId;
    /**
     * reportBy holds "all", "date" or "range" and picks the URL shape in both loaders. loadState
     * is "" when no extra page is pending and "one time" while one is.
     */
    String baseUrl,reportBy="all", loadState="";
    /**
     * Page number of the latest request: reset to 1 by loadFirstPage and pre-incremented by
     * RemoveFooterTask.
     */
    int page =1;
    RecyclerView reportList, headerList;
    /**
     * entries is the list the current adapter shows, so it is replaced together with the adapter;
     * the parsers rebuild taxItems for each row.
     */
    List<ReportEntry> entries,taxItems=new ArrayList<>();
    List<TaxItem> taxHeads;
    TaxHeadAdapter headAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        this.setContentView(R.layout.a_tax_report);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Tax Report");
        // The server base URL and the gym and organisation ids come from the stored session;
        // missing values become empty strings.
        SharedPreferences prefs = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = prefs.getString("userBaseUrl", "");
        String gymUrl = prefs.getString("userGymUrl", "");
        gymId = prefs.getString("gymSubsID", "");
        orgId = prefs.getString("selectedorgId", "");
        progressBar=findViewById(R.id.pbar);
        reportList = findViewById(R.id.rv_report);
        headerList = findViewById(R.id.rv_head);
        mainLayout = findViewById(R.id.ll_date_main);
        reportList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        reportList.setLayoutManager(linearLayoutManager);
        // The head list is horizontal with reverseLayout set, so the first head sits at the far
        // end of the row.
        LinearLayoutManager linearLayoutManager_h =  new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        headerList.setLayoutManager(linearLayoutManager_h);

        //Date Filter
        RelativeLayout relDate = findViewById(R.id.rel_date);
        dateText = findViewById(R.id.tv_date);
        // The single-date picker loads at once ("call") and allows no future day.
        relDate.setOnClickListener(view -> showDatePicker(dateText,"","call"));
        //row from
        LinearLayout llFrom = findViewById(R.id.llfrom);
        fromDateText = findViewById(R.id.tv_fromdate);
        // The from picker only fills its field; loading waits for the to date.
        llFrom.setOnClickListener(vtw -> showDatePicker(fromDateText,"",""));
        //rowTo
        LinearLayout llTo = findViewById(R.id.llto);
        toDateText = findViewById(R.id.tv_todate);
        llTo.setOnClickListener(vtw -> {
            // A to date needs a from date first, which also becomes the to picker's earliest day.
            String from = fromDateText.getText().toString();
            if(from.isEmpty()){
                AddMember.showMessage(TaxReport.this, "Select Date From", "e");
            } else{
                showDatePicker(toDateText,from,"call");
            }
        });

        reportBy = "all";
        LinearLayout lin_date = findViewById(R.id.lin_date);
        LinearLayout lin_range = findViewById(R.id.lin_range);
        RadioGroup rg_reportby = findViewById(R.id.rg_reportby);
        // Only "all" reloads here; "date" and "range" clear the fields and show an empty list
        // until a picker calls loadFirstPage.
        rg_reportby.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_all:
                    reportBy = "all";
                    dateText.setText("");
                    toDateText.setText("");
                    fromDateText.setText("");
                    lin_date.setVisibility(View.GONE);
                    lin_range.setVisibility(View.GONE);
                    loadFirstPage("","","");
                    break;
                case R.id.rb_date:
                    reportBy = "date";
                    dateText.setText("");
                    toDateText.setText("");
                    fromDateText.setText("");
                    lin_date.setVisibility(View.VISIBLE);
                    lin_range.setVisibility(View.GONE);
                    // A fresh empty list and adapter, so the previous filter's rows vanish at
                    // once.
                    entries = new ArrayList<>();
                    adapter = new ReportAdapter(TaxReport.this, reportList,entries);
                    reportList.setAdapter(adapter);
                    break;
                case R.id.rb_daterange:
                    reportBy = "range";
                    dateText.setText("");
                    toDateText.setText("");
                    fromDateText.setText("");
                    lin_date.setVisibility(View.GONE);
                    lin_range.setVisibility(View.VISIBLE);
                    entries = new ArrayList<>();
                    adapter = new ReportAdapter(TaxReport.this, reportList,entries);
                    reportList.setAdapter(adapter);
                    break;
            }
        });
        //load tax header
        loadTaxHeads();
    }
    ReportAdapter adapter;
    DatePickerDialog datePicker;
    int day, year, month;
    TextView dateText,toDateText, fromDateText;
    /**
     * Opens a picker set to today and writes the chosen day as yyyy-MM-dd into textView; when
     * action is "call", the report restarts. With an empty minDate, future days are blocked;
     * otherwise minDate, in yyyy-MM-dd, becomes the earliest day.
     */
    private void showDatePicker(TextView textView, String minDate,String action) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,(view, year, monthOfYear, dayOfMonth) -> {
            // Day and month are built without padding, e.g. day 5 and monthOfYear 2 give "5-3-"
            // plus the year; the two formatters turn that into the year followed by "-03-05".
            String date1 = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            @SuppressLint("SimpleDateFormat") DateFormat inputFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                date = inputFormatter1.parse(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            @SuppressLint("SimpleDateFormat") DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String outputDate1 = outputFormatter.format(date);
            textView.setText(outputDate1);
            //call report load
           if(action.equals("call")){
               // The chosen day is passed as date, and the range fields are read from their views.
               // For a range, only the to picker reaches here, so both ends are set.
               loadFirstPage(outputDate1,fromDateText.getText().toString(), toDateText.getText().toString());
           }
        }, year, month, day);
        datePicker.show();
        // Limit selectable dates
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        // The cap is the current time less one second, so today stays selectable and later days
        // don't.
        if(minDate.equals("")){
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else{
            try {
                d = f.parse(minDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long min = d.getTime();
            datePicker.getDatePicker().setMinDate(min);
        }
    }
    LinearLayout mainLayout;
    /**
     * Fetches the tax heads, fills the head list and only then starts the first report page, so
     * the report waits for the heads. The date panel stays hidden until that succeeds; on error,
     * the head list, progress bar and panel are hidden.
     */
    private void loadTaxHeads(){
        mainLayout.setVisibility(View.GONE);
        taxHeads = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest jsonRequest = null;
        jsonRequest = new JsonArrayRequest(baseUrl+"/view_tax.php?gymid="+gymId+"&org_id="+orgId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            final TaxItem resultModel = new TaxItem();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                resultModel.setId(jsonObject.getString("id"));
                                // Each head label joins name and percentage, e.g. tax "VAT" with
                                // percentage "5" shows "VAT(5%)". A head whose keys fail is still
                                // added with whatever was set before the failure.
                                resultModel.setTax(jsonObject.getString("tax") + "(" + jsonObject.getString("percentage") + "%)");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            taxHeads.add(resultModel);
                        }
                        headAdapter = new TaxHeadAdapter(TaxReport.this, taxHeads);
                        headerList.setAdapter(headAdapter);
                        mainLayout.setVisibility(View.VISIBLE);
                        loadFirstPage("","","");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                headerList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                AddMember.showMessage(TaxReport.this, "No Tax Found","e");
            }
        });
        VolleyQueue.get(TaxReport.this).add(jsonRequest);
    }
    /**
     * Starts the report over for the chosen filter: a new empty list and adapter, the progress bar
     * shown, page and loadState reset, and a page-1 request whose ReportListener builds the rows.
     */
    private void loadFirstPage(String date, String fromDate, String toDate){
        entries = new ArrayList<>();
        adapter = new ReportAdapter(this, reportList,entries);
        reportList.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        // A new report starts paging again from the first page
        page = 1;
        loadState = "";

        int switchBy = -1;
        // The filter string is mapped to a number and then to one of three URLs that differ only
        // in their date parameters.
        switch (reportBy) {
            case "all":
                switchBy = 0;
                break;
            case "date":
                switchBy = 1;
                break;
            case "range":
                switchBy = 2;
                break;
        }
        String url = "";
        switch (switchBy) {
            case 0:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&page=1&org_id="+orgId;
                break;
            case 1:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&dd="+date+"&page=1&org_id="+orgId;
                break;
            case 2:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&dd1="+fromDate+"&dd2="+toDate+"&page=1&org_id="+orgId;
                break;
        }
            // The listener keeps the date arguments so later pages reuse the same filter.
            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new ReportListener(this, date, fromDate, toDate),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        AddMember.showMessage(TaxReport.this, "No Data Found", "e");
                    }
                });

        // retry rethrows the error, so Volley doesn't retry and a failure goes straight to the
        // error listener.
        jsonObjectRequest
                .setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(this).add(jsonObjectRequest);
    }
    /**
     * Running tax total for the row being parsed; both parsers reset it for each row.
     */
    double totalTax =0;
    // Appends the given page to the current report list
    final void loadReport(int page, String date, String dateRangeFrom, String dateRangeTo){
        // Builds the same filtered URL as loadFirstPage but with the given page, then appends the
        // parsed rows to the entries list the adapter already holds, so notifyDataSetChanged
        // refreshes it in place.
        int switchBy = -1;
        switch (reportBy) {
            case "all":
                switchBy = 0;
                break;
            case "date":
                switchBy = 1;
                break;
            case "range":
                switchBy = 2;
                break;
        }
        String url = "";
        switch (switchBy) {
            case 0:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&page="+page+"&org_id="+orgId;
                break;
            case 1:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&dd="+date+"&page="+page+"&org_id="+orgId;
                break;
            case 2:
                url = baseUrl+"/reports.php?gymid="+gymId+"&type=tax_report&dd1="+dateRangeFrom+"&dd2="+dateRangeTo+"&page="+page+"&org_id="+orgId;
                break;
        }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing loadState lets LoadMoreCallback request the next page again.
                        loadState = "";
                        for (int i = 0; i < response.length(); i++) {
                            ReportEntry resultModel = new ReportEntry();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                //Entry date, member and invoice
                                resultModel.setEntryDate(jsonObject.getString("entry_date"));
                                resultModel.setMemId(jsonObject.getString("mem_id"));
                                resultModel.setMemPrefix(jsonObject.getString("m_prefix"));
                                resultModel.setInvoiceNo(jsonObject.getString("invoice_no"));
                                // Same per-row parsing as ReportListener, but added to the
                                // existing entries list.
                                taxItems = new ArrayList<>();
                                totalTax =0;
                                //get tax Det
                                JSONArray taxArray = jsonObject.getJSONArray("taxDet");
                                for (int j = 0; j < taxArray.length(); j++) {
                                    JSONObject jsonObjectTax = taxArray.getJSONObject(j);
                                    try {
                                        ReportEntry reportEntry1 = new ReportEntry();
                                        // optDouble yields NaN for a missing, null or non-numeric
                                        // tax_amt, so such items show "-" and add nothing instead
                                        // of throwing.
                                        double taxAmt = jsonObjectTax.optDouble("tax_amt");
                                        if (Double.isNaN(taxAmt)) {
                                            totalTax +=0;
                                            reportEntry1.setTaxAmount("-");
                                        } else {
                                            totalTax += taxAmt;
                                            reportEntry1.setTaxAmount(jsonObjectTax.getString("tax_amt"));
                                        }
                                        taxItems.add(reportEntry1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                resultModel.setTotalTax(String.valueOf(totalTax));
                                resultModel.setTaxList(taxItems);

                                entries.add(resultModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The whole list is redrawn, not just the appended range.
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failed page request is reported as completion. loadState is not cleared
                // here, so LoadMoreCallback asks for no further page.
                progressBar.setVisibility(View.GONE);
                AddMember.showMessage(TaxReport.this, "Loading data completed","s");
            }
        });

            // As in loadFirstPage, errors aren't retried.
            jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(this).add(jsonArrayRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the activity; every item is reported as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

}
