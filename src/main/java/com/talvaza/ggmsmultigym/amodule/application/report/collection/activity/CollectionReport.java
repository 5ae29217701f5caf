/*
 * Shows payments collected over a chosen period, with a total and page-by-page loading.
 * loadCollections resets the screen and asks coll_range.php for page 1. CollectionResponse turns
 * that answer into the item list, the total and the adapter, then registers LoadMoreListener.
 * After a delay, that listener runs LoadNextPageTask, which calls loadPage to append the next page
 * to the same list. The period comes from the launching intent, the options menu or the date
 * dialog. The dialog encodes a single day or a from/to pair into the collection value, and the
 * helper classes read and write the fields below directly.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.collection.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.module.app.report.collection.list.CollectionAdapter;
import com.talvaza.ggmsmultigym.module.app.report.collection.list.CollectionItem;
import com.talvaza.olympia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionReport extends AppCompatActivity implements CollectionAdapter.Callback {


    /**
     * Today's date, refreshed by showDatePicker on each call so the picker opens on the current
     * day.
     */
    int year, month, day;
    String baseUrl, gymId,orgId;
    /**
     * type is the collection value sent to the server, and range is the label shown above the
     * list. fromDate and toDate hold the last range ends entered, as yyyy-MM-dd.
     */
    String type = "all", range = "Total", fromDate = "", toDate = "";
    /**
     * Dialog mode: "day" for one date, "range" for a from/to pair.
     */
    String reportBy = "day";
    DatePickerDialog datePicker;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    List<CollectionItem> items;
    TextView rangeText, totalText;
    /**
     * Last page requested. loadCollections sets it to 1, and LoadNextPageTask increments it before
     * each loadPage.
     */
    int page = 1;
    /**
     * Empty when no next page is pending. LoadMoreListener sets it before queuing a load and a
     * successful loadPage clears it, so scrolling never has two page requests waiting.
     */
    String loadState = "";
    /**
     * Server total as text, reset to "0" on each new load and shown in brackets.
     */
    String total = "0";
    FloatingActionButton fabDate;
    CollectionAdapter adapter;
    LinearLayout resultLayout;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");

        setContentView(R.layout.a_collection_report);
        getSupportActionBar().setTitle("Collection Report");
        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainrl);

        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        gymId = appSession.getString("gymSubsID", "");
        orgId = appSession.getString("selectedorgId", "");

        // Extras from the launching screen replace the default "all"/"Total" period before the
        // first load.
        if(getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
            range = getIntent().getStringExtra("range");
        }
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);

        resultLayout = (LinearLayout) findViewById(R.id.llResult);
        rangeText = (TextView) findViewById(R.id.tv_range);

        TextView tc = (TextView) findViewById(R.id.tv_tcollection);
        totalText = (TextView) findViewById(R.id.total_range);
        // Results stay hidden until a response or an error arrives.
        resultLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.rv_collection);
        recyclerView.setNestedScrollingEnabled(false);

        loadCollections(type, range);

        fabDate = (FloatingActionButton) findViewById(R.id.fabdate);
        fabDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                showDateRangeDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Each period item records its server value and label in the fields, then reloads from
            // page 1.
            case R.id.menu_all:
                type = "all";
                range = "Total";
                loadCollections("all", "Total");
                break;
            case R.id.menu_month:
                type = "month";
                range = "This Month";
                loadCollections("month", "This Month");
                break;
            case R.id.menu_today:
                type = "today";
                range = "Today";
                loadCollections("today", "Today");
                break;
            case R.id.menu_week:
                type = "7days";
                range = "This Week";
                loadCollections("7days", "This Week");
                break;
            case R.id.menu_year:
                type = "year";
                range = "This Year";
                loadCollections("year", "This Year");
                break;
        }
        return true;
    }

    /**
     * Starts a fresh query for one period. The type and range parameters shadow the fields, so the
     * values passed in are used even where the fields differ.
     */
    private void loadCollections (String type, String range) {
        page = 1;

        rangeText.setText(range.trim());

        // Label size follows length: under 12 characters gives 18sp ("This Month" has 10), and 13
        // to 17 gives 16sp. Anything else gives 14sp, which includes a single day in "MMM dd,
        // yyyy" form (exactly 12) and a 28-character date range.
        if (range.length() < 12) {
            rangeText.setTextSize(18f);
        } else if (range.length() > 12 && range.length() < 18) {
            rangeText.setTextSize(16f);
        } else {
            rangeText.setTextSize(14f);
        }
        // Both the list and the header are hidden while the request runs. CollectionResponse shows
        // both again, while the error listener shows only the header.
        recyclerView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        // A new list each time, so no rows from the previous filter are kept. CollectionResponse
        // makes another when the answer arrives, so two loads that overlap never fill one list.
        items = new ArrayList<>();
        // Reset so that an empty answer still shows "(0)".
        total = "0";
        progressBar.setVisibility(View.VISIBLE);

        // The filter goes into collection, while type is always "all". A menu value gives
        // collection=month. A dialog value such as "&date=yyyy-MM-dd" leaves collection empty and
        // adds date, or date1 and date2, as separate parameters.
        String url = baseUrl + "/coll_range.php?type=all&collection=" + type + "&page=1&gymid=" +gymId+ "&org_id=" +orgId;

        // CollectionResponse keeps this type and range so that later pages repeat the same filter.
        Request<JSONArray> jsReq = new JsonArrayRequest(url, new CollectionResponse(CollectionReport.this, type, range), new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError e) {
                progressBar.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                totalText.setText("(0)");
            }
        });
        // 500000 ms per attempt. retry() rethrows, so the first timeout or retryable failure
        // reaches the error listener regardless of the reported count.
        jsReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout () {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount () {
                return 500000;
            }

            @Override
            public void retry (VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        VolleyQueue.get(CollectionReport.this).add(jsReq);
    }

    /**
     * Builds the date dialog. reportBy is reset to "day" because the field outlives earlier
     * dialogs, and it must match the date button checked below and the date row shown.
     */
    private void showDateRangeDialog () {
        final Dialog dialog = new Dialog(CollectionReport.this);
        dialog.setContentView(R.layout.dialog_collrange);
        // Not cancelable, so only Cancel or a valid OK closes it.
        dialog.setCancelable(false);
        reportBy = "day";
        final RadioGroup reportByRadio;

        reportByRadio = (RadioGroup) dialog.findViewById(R.id.rg_reportby);
        RadioButton dateRadio = (RadioButton) dialog.findViewById(R.id.rb_date);
        dateRadio.setChecked(true);

        final LinearLayout dateLinearLayout, fromLinearLayout, toLinearLayout;
        final TextView dateTextview, fromTextview, toTextView;

        dateLinearLayout = (LinearLayout) dialog.findViewById(R.id.lldate);
        fromLinearLayout = (LinearLayout) dialog.findViewById(R.id.llfrom);
        toLinearLayout = (LinearLayout) dialog.findViewById(R.id.llto);

        dateTextview = (TextView) dialog.findViewById(R.id.tv_date);
        fromTextview = (TextView) dialog.findViewById(R.id.tv_fromdate);
        toTextView = (TextView) dialog.findViewById(R.id.tv_todate);

        dateLinearLayout.setVisibility(View.VISIBLE);
        fromLinearLayout.setVisibility(View.GONE);
        toLinearLayout.setVisibility(View.GONE);

        // Switching modes sets reportBy, which OK reads to choose its validation branch, and
        // toggles which date rows are visible.
        reportByRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_date:
                        reportBy = "day";
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        fromLinearLayout.setVisibility(View.GONE);
                        toLinearLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_daterange:
                        reportBy = "range";
                        dateLinearLayout.setVisibility(View.GONE);
                        fromLinearLayout.setVisibility(View.VISIBLE);
                        toLinearLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        Button btnCancel, btnOk;

        btnCancel = (Button) dialog.findViewById(R.id.btn_cancle);
        btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        // All three fields open the same picker, which writes yyyy-MM-dd text into the tapped
        // field; OK sends that text and parses it.
        dateTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                showDatePicker(dateTextview, reportBy);
            }
        });

        fromTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                showDatePicker(fromTextview, reportBy);
            }
        });

        toTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                showDatePicker(toTextView, reportBy);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Day mode needs only the single date. A picked date D sends collection=&date=D
                // and labels the list with D in "MMM dd, yyyy" form.
                if (reportBy.equals("day")) {
                    if (dateTextview.getText().toString().trim().equals("")) {
                        AddMember.showMessage(CollectionReport.this, "Select Date", "e");
                    } else {
                        dialog.dismiss();
                        type = "&date=" + dateTextview.getText().toString().trim();
                        range = ActivityHelper.convertDateFormat(dateTextview.getText().toString().trim(), "yyyy-MM-dd", "MMM dd, yyyy");

                        loadCollections(type, range);
                    }
                } else {
                    // Range mode checks that both ends are filled, then requires the start to be
                    // strictly before the end. Equal dates and reversed dates each get their own
                    // message, and the dialog stays open.
                    if (fromTextview.getText().toString().trim().equals("")) {
                        AddMember.showMessage(CollectionReport.this, "Select Date From", "e");
                    } else if (toTextView.getText().toString().trim().equals("")) {
                        AddMember.showMessage(CollectionReport.this, "Select Date To", "e");
                    } else {
                        fromDate = fromTextview.getText().toString().trim();
                        toDate = toTextView.getText().toString().trim();

                        // The type and range fields are overwritten before the order check, so a
                        // rejected range still changes them, although nothing reloads.
                        type = "&date1=" + fromDate + "&date2=" + toDate;
                        range = ActivityHelper.convertDateFormat(fromDate, "yyyy-MM-dd", "MMM dd, yyyy") + " To " + ActivityHelper.convertDateFormat(toDate, "yyyy-MM-dd", "MMM dd, yyyy");

                        Date fromDt = null, toDt = null;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            fromDt = sdf.parse(fromDate);
                            toDt = sdf.parse(toDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // before() is strict, so only a later end date reloads, and only that path
                        // dismisses the dialog.
                        if(fromDt.before(toDt)) {
                            dialog.dismiss();
                            loadCollections(type, range);
                        } else if(fromDt.equals(toDt)) {
                            AddMember.showMessage(CollectionReport.this, "Start date and End date should not be same!!!", "e");
                        } else {
                            AddMember.showMessage(CollectionReport.this, "Start date should be before end date!!!", "e");
                        }
                    }
                }
            }
        });

        dialog.show();

        // Full screen width, with the height wrapped to the content.
        final Window window = dialog.getWindow();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
    }

    /**
     * Opens a date picker that starts on today and writes the picked day into dateText as
     * yyyy-MM-dd.
     */
    private void showDatePicker (final TextView dateText, String type) {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker = new DatePickerDialog(CollectionReport.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet (DatePicker datePicker, int year, int month, int day) {

                // DatePicker months count from 0, hence the +1. Day 5 of month index 0 becomes
                // "5-1-<year>", which the dd-MM-yyyy parser accepts, and the second format turns
                // it into "<year>-01-05".
                String d = day + "-" + (month + 1) + "-" + year;

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

                Date dt = null;
                try {
                    dt = df.parse(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String resultdate = new SimpleDateFormat("yyyy-MM-dd").format(dt);

                dateText.setText(resultdate);
            }
        }, year, month, day);
        datePicker.show();
        // The maximum is one second before now, so today is the latest day that can be picked.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Fetches one later page for the current filter and appends its rows to items, the list the
     * current adapter shows. LoadNextPageTask calls it after incrementing page.
     */
    final void loadPage (String type, String range, final int currentPage) {
        String url = baseUrl + "/coll_range.php?type=all&collection=" + type + "&page=" + currentPage + "&gymid=" +gymId+ "&org_id=" +orgId;

        Request<JSONArray> jsReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse (JSONArray response) {
                // Clearing the flag lets LoadMoreListener queue the following page on its next
                // trigger.
                loadState = "";
                for (int i = 0; i < response.length(); i++) {
                    CollectionItem collection = new CollectionItem();

                    try {
                        JSONObject obj = response.getJSONObject(i);

                        collection.setId(obj.getString("id"));
                        collection.setEntryDate(ActivityHelper.convertDateFormat(obj.getString("entry_date"), "yyyy-MM-dd", "MMM dd, yyyy"));
                        collection.setMemberId(obj.getString("member_id"));
                        collection.setMemberName(obj.getString("member_name"));
                        collection.setInvoiceNo(obj.getString("invoice_no"));
                        collection.setPaymentMethod(obj.getString("payment_method"));
                        collection.setAmount(obj.getString("amount"));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    // A row is added even when a key is missing, keeping whatever the setters set
                    // before the exception. total is not read here, so the header keeps the first
                    // page's total.
                    items.add(collection);
                }
                adapter.notifyDataSetChanged();
                adapter.setLoaded();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError e) {
                // A failed later page shows this message. loadState is not cleared on this path,
                // so LoadMoreListener queues no further page while it stays set.
                AddMember.showMessage(CollectionReport.this, "Loading data completed", "s");
            }
        });
        // Same single-attempt, 500 s timeout policy as loadCollections.
        jsReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout () {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount () {
                return 500000;
            }

            @Override
            public void retry (VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        VolleyQueue.get(CollectionReport.this).add(jsReq);
    }
}
