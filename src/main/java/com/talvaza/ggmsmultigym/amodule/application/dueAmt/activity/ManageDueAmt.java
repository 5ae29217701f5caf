/*
 * Shows a paged due-amount report for gym or pt plans, filtered by a preset period or by a picked
 * date or date range. Every change of plan type, menu filter or custom range goes through
 * loadDueList, which resets pageNo and requests page 1. PageLoadListener then fills dueItems and
 * builds the adapter, and LoadMoreCallback with RemoveFooterTask later call fetchDuePage for
 * further pages. reportType, filter, pageNo, footerState and dueItems are shared state that those
 * helper classes read and write as well. Every URL is built from the session values read in
 * onCreate.
 */
package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.base.app.due.adapter.DueAmtAdapter;
import com.talvaza.ggmsmultigym.base.app.due.adapter.DueAmtItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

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

public class ManageDueAmt extends AppCompatActivity implements DueAmtAdapter.BackPressListener {

    ProgressBar loadingBar;
    TextView dateLabel;
    TextView dueLabel;
    RecyclerView dueList;
    TextView notFoundView;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    /**
     * year, month and day are reset to the current date on each pickDate call and seed the
     * picker's initial selection; month is zero-based, as Calendar returns it.
     */
    int year;
    int month;
    int day;
    DatePickerDialog datePicker;
    DueAmtAdapter adapter;
    /**
     * Rows shown by the adapter. The list is replaced on each first-page load and appended to by
     * fetchDuePage, and a null entry marks the loading footer while one is pending.
     */
    List<DueAmtItem> dueItems;
    String baseUrl;
    String gymSubsId;
    String orgId;
    /**
     * Sent as the type query parameter; "pt" selects the pt report and any other value selects the
     * gym one.
     */
    String reportType = "gym";
    String totalDue = "0";
    /**
     * Inserted verbatim after filter= in every URL. Presets are words such as today or month,
     * while a custom pick stores a query fragment such as "&date=yyyy-MM-dd".
     */
    String filter = "all";
    String filterLabel = "Total";
    /**
     * Either day or range; it decides which dialog inputs the submit button validates.
     */
    String dateMode = "day";
    String rangeStart = "";
    String rangeEnd = "";
    /**
     * Page last requested; loadDueList resets it to 1 and RemoveFooterTask increments it before
     * each fetchDuePage.
     */
    int pageNo = 1;
    /**
     * Empty when no footer is pending. LoadMoreCallback sets it to a non-empty marker when it adds
     * the footer, and fetchDuePage's response clears it.
     */
    String footerState = "";

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so both the back key and the toolbar up arrow (through
        // onSupportNavigateUp) close the screen.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(ManageDueAmt.this, "");
        setContentView(R.layout.a_manage_due_amt);
        getSupportActionBar().setTitle("Due Amount");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Session preferences supply the server base URL and the gym and organisation ids used in
        // every request URL; missing keys become empty strings.
        SharedPreferences per = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = per.getString("userBaseUrl", "");
        per.getString("userPermission", "");
        gymSubsId = per.getString("gymSubsID", "");
        orgId = per.getString("selectedorgId", "");
        loadingBar = findViewById(R.id.pBar);
        dateLabel = findViewById(R.id.tv_date2);
        dueLabel = findViewById(R.id.tv_due2);
        TextView totalLabel = findViewById(R.id.tv_total);
        notFoundView = findViewById(R.id.tv_notfound);
        notFoundView.setVisibility(View.GONE);
        planTypeGroup = findViewById(R.id.rg_plan_type);
        gymRadio = findViewById(R.id.rb_gym);
        RadioButton ptRadio = findViewById(R.id.rb_pt);
        // Checked before the change listener is attached, so no extra load fires; the single
        // initial load happens at the end of onCreate.
        gymRadio.setChecked(true);
        dueList = findViewById(R.id.rv_dueAmtRv);
        dueList.setNestedScrollingEnabled(false);
        // Switching plan type keeps the current filter and label and reloads from page 1.
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_gym:
                        reportType = "gym";
                        loadDueList(reportType, filter, filterLabel);
                        break;
                    case R.id.rb_pt:
                        reportType = "pt";
                        loadDueList(reportType, filter, filterLabel);
                        break;
                }
            }
        });
        loadDueList(reportType, filter, filterLabel);
    }

    /**
     * Requests one further page for the current filter field and appends its rows to dueItems
     * without clearing existing rows. Parsing matches PageLoadListener, except that the total due
     * label is left untouched.
     */
    final void fetchDuePage(String reportType, int pageNo2) {
        String requestUrl;
        // Only the type parameter differs between the two URLs; the page number comes from the
        // argument, not from the pageNo field.
        if (reportType.equalsIgnoreCase("pt")) {
            requestUrl = baseUrl + "/due_rpt.php?type=pt&filter=" + filter + "&gymid=" + gymSubsId + "&org_id=" + orgId + "&page=" + pageNo2;
        } else {
            requestUrl = baseUrl + "/due_rpt.php?type=gym&filter=" + filter + "&gymid=" + gymSubsId + "&org_id=" + orgId + "&page=" + pageNo2;
        }
        JsonArrayRequest arr = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing footerState lets LoadMoreCallback add a footer again for the next page.
                footerState = "";
                for (int i = 0; i < response.length(); i++) {
                    DueAmtItem item = new DueAmtItem();
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        item.setId(obj.getString("id"));
                        item.setMemId(obj.getString("mem_id"));
                        // Optional keys default to empty strings; the other keys are required, and
                        // a missing one throws and ends this item's parsing early.
                        if (obj.has("prefix_name")) {
                            item.setPrefixName(obj.getString("prefix_name"));
                        } else {
                            item.setPrefixName("");
                        }
                        if (obj.has("image")) {
                            item.setImage(obj.getString("image"));
                        } else {
                            item.setImage("");
                        }
                        if (obj.has("member_address")) {
                            item.setMemberAddress(obj.getString("member_address"));
                        } else {
                            item.setMemberAddress("");
                        }
                        item.setMemberName(obj.getString("member_name"));
                        item.setCellPhone(obj.getString("cell_phone"));
                        item.setAmount(obj.getString("amount"));
                        item.setPaidAmount(obj.getString("paid_amount"));
                        item.setTaxAmount(obj.getString("tax_amount"));
                        item.setStartDate(ActivityHelper.convertDateFormat(obj.getString("start_datee"), "yyyy-MM-dd", "MMM dd, yyyy"));
                        item.setExpiryDate(ActivityHelper.convertDateFormat(obj.getString("expiry_date"), "yyyy-MM-dd", "MMM dd, yyyy"));
                        item.setDueAmount(obj.getString("due_amount"));
                        if (obj.has("total_due_amt")) {
                            item.setTotalDueAmt(obj.getString("total_due_amt"));
                        } else {
                            item.setTotalDueAmt("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added even when parsing failed partway, so a malformed row still appears
                    // with whatever fields were set.
                    dueItems.add(item);
                }
                // Refreshes the whole list rather than a range, then calls setLoaded on the
                // adapter.
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page only shows a toast; dueItems and footerState stay as they were.
                Toast.makeText(ManageDueAmt.this, "Loading data completed!", Toast.LENGTH_SHORT).show();
            }
        });
        VolleyQueue.get(ManageDueAmt.this).add(arr);
    }

    /**
     * Opens a date picker starting at today and writes the chosen date into the given view as
     * yyyy-MM-dd. Each call builds a new dialog.
     */
    private void pickDate(TextView picDate) {
        final Calendar c2 = Calendar.getInstance();
        year = c2.get(Calendar.YEAR);
        month = c2.get(Calendar.MONTH);
        day = c2.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerDialog(ManageDueAmt.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date date = null;
                // monthOfYear is zero-based, hence the +1. Day 5 of month index 0 gives "5-1-"
                // plus the year, which the dd-MM-yyyy parser accepts and the target format turns
                // into year-01-05.
                String fromDatetime = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                DateFormat formatter;
                formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    date = formatter.parse(fromDatetime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = targetFormat.format(date);
                picDate.setText(formattedDate);
            }
        }, year, month, day);
        datePicker.show();
        // The maximum is one second before now, so today stays selectable and future days are
        // blocked.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Shows a non-cancelable dialog for choosing one date or a from/to range. Only a valid submit
     * reloads page 1, and cancel just dismisses.
     */
    private void showRangeDialog() {
        final Dialog dialog = new Dialog(ManageDueAmt.this);
        dialog.setContentView(R.layout.dialog_collrange);
        dialog.setCancelable(false);
        // Every opening starts in single-date mode with the date row visible, matching the checked
        // rb_date button.
        dateMode = "day";
        RadioGroup rg0 = dialog.findViewById(R.id.rg_reportby);
        RadioButton rb1 = dialog.findViewById(R.id.rb_date);
        rb1.setChecked(true);
        final LinearLayout lldate = dialog.findViewById(R.id.lldate);
        final LinearLayout llfrom = dialog.findViewById(R.id.llfrom);
        final LinearLayout llto = dialog.findViewById(R.id.llto);
        final TextView date = dialog.findViewById(R.id.tv_date);
        final TextView fromdate = dialog.findViewById(R.id.tv_fromdate);
        final TextView todate = dialog.findViewById(R.id.tv_todate);
        Button buttonCancle = (Button) dialog.findViewById(R.id.btn_cancle);
        Button buttonsubmit = (Button) dialog.findViewById(R.id.btn_ok);
        lldate.setVisibility(View.VISIBLE);
        llfrom.setVisibility(View.GONE);
        llto.setVisibility(View.GONE);
        rg0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This will get the radiobutton that has changed in its check state
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_date:
                        dateMode = "day";
                        lldate.setVisibility(View.VISIBLE);
                        llfrom.setVisibility(View.GONE);
                        llto.setVisibility(View.GONE);
                        break;
                    case R.id.rb_daterange:
                        dateMode = "range";
                        lldate.setVisibility(View.GONE);
                        llfrom.setVisibility(View.VISIBLE);
                        llto.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(date);
            }
        });

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(fromdate);
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(todate);
            }
        });

        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateMode.equals("day")) {
                    if (date.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ManageDueAmt.this, "Select Date", "e");
                    } else {
                        dialog.dismiss();
                        // The picked date follows an empty filter value, so the URL reads
                        // filter=&date=yyyy-MM-dd.
                        filter = "&date=" + date.getText().toString().trim();
                        filterLabel = ActivityHelper.convertDateFormat(date.getText().toString().trim(), "yyyy-MM-dd", "MMM dd, yyyy");
                        loadDueList(reportType, filter, filterLabel);
                    }
                } else {
                    if (fromdate.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ManageDueAmt.this, "Select Start Date", "e");
                    } else if (todate.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ManageDueAmt.this, "Select End Date", "e");
                    } else {
                        rangeStart = fromdate.getText().toString().trim();
                        rangeEnd = todate.getText().toString().trim();
                        // Builds filter=&date1=...&date2=... the same way; these fields are
                        // assigned before the order check below.
                        filter = "&date1=" + rangeStart + "&date2=" + rangeEnd;
                        filterLabel = ActivityHelper.convertDateFormat(rangeStart, "yyyy-MM-dd", "MMM dd, yyyy")+" To "+ActivityHelper.convertDateFormat(rangeEnd, "yyyy-MM-dd", "MMM dd, yyyy");
                        DateFormat formatter;
                        // The picked dates are stored as yyyy-MM-dd
                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateFrom = null, dateTo = null;
                        try {
                            dateFrom = formatter.parse(rangeStart);
                            dateTo = formatter.parse(rangeEnd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Accepts only a start date strictly before the end date. Equal dates and
                        // reversed dates each get their own message, and the dialog stays open.
                        if (dateFrom.before(dateTo)) {
                            dialog.dismiss();
                            loadDueList(reportType, filter, filterLabel);
                        } else if (dateFrom.equals(dateTo)) {
                            AddMember.showMessage(ManageDueAmt.this, "Start date and End Date should not be same", "e");
                        } else {
                            AddMember.showMessage(ManageDueAmt.this, "Start Date should before End Date", "e");
                        }
                    }
                }

            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        // Widens the dialog to the full screen width, with its height wrapping the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        // Reuses the collection menu and makes the custom item visible.
        menu.findItem(R.id.menu_custom).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each preset stores a filter word for the server and a label for dateLabel, then reloads
        // from page 1. The custom item only opens the range dialog, which reloads on submit.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_all:
                filter = "all";
                filterLabel = "Total";
                loadDueList(reportType, filter, filterLabel);
                break;
            case R.id.menu_today:
                filter = "today";
                filterLabel = "Today";
                loadDueList(reportType, filter, filterLabel);
                break;
            case R.id.menu_week:
                filter = "7days";
                filterLabel = "This Week";
                loadDueList(reportType, filter, filterLabel);
                break;
            case R.id.menu_month:
                filter = "month";
                filterLabel = "This Month";
                loadDueList(reportType, filter, filterLabel);
                break;
            case R.id.menu_year:
                filter = "year";
                filterLabel = "This Year";
                loadDueList(reportType, filter, filterLabel);
                break;
            case R.id.menu_custom:
                showRangeDialog();
                break;
        }
        // Returns true for every item, including ids not listed above.
        return true;
    }

    /**
     * Starts a fresh report: resets pageNo, hides the list and the not-found text, shows the
     * progress bar, sets the label and requests page 1, whose rows PageLoadListener handles.
     * fetchDuePage later reads the filter field instead of these parameters.
     */
    private void loadDueList(String reportType, String filter, String label) {
        pageNo = 1;
        dueList.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        dateLabel.setText(label.trim());
        // The untrimmed label length picks the text size. "Total" (5) and "This Month" (10) get
        // 16. A single MMM dd, yyyy date has exactly 12 characters and so gets 12, as does a
        // 28-character range label.
        if (label.length()<12) {
            dateLabel.setTextSize(16f);
        }else if(label.length()>12 && label.length()<18){
            dateLabel.setTextSize(14f);
        }else{
            dateLabel.setTextSize(12f);
        }
        // Emptied now; PageLoadListener replaces it again when page 1 arrives.
        dueItems = new ArrayList<>();
        String requestUrl;
        if (reportType.equalsIgnoreCase("pt")) {
            requestUrl = baseUrl + "/due_rpt.php?type=pt&filter=" + filter + "&gymid=" + gymSubsId + "&org_id=" + orgId + "&page=1";
        } else {
            requestUrl = baseUrl + "/due_rpt.php?type=gym&filter=" + filter + "&gymid=" + gymSubsId + "&org_id=" + orgId + "&page=1";
        }
        // On failure the total shows 0 and the not-found text replaces the list.
        Request<JSONArray> request = new JsonArrayRequest(requestUrl, new PageLoadListener(this, reportType), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dueLabel.setText("0");
                loadingBar.setVisibility(View.GONE);
                dueList.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        });
        // Sets a 500000 ms timeout and no retries: retry rethrows the error, so the first failure
        // goes straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(this).add(request);
    }
}
