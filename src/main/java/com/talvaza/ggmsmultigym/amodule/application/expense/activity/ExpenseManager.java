/*
 * Shows a gym's expenses grouped by day, with a running total and a period filter. The data comes
 * from the server's expenses endpoint as a JSON array, and the filter is chosen from the options
 * menu or a custom date dialog. onCreate reads session values, wires the list and add button, and
 * makes the first load; every filter change goes through loadExpenses, which rebuilds the list and
 * total from scratch. The current filter and its heading live in fields, so deleteExpense can
 * reload the same period after a delete succeeds. Row actions arrive in onItemAction from the
 * adapter, which either confirms a delete or opens a bottom sheet listing that day's items.
 */
package com.talvaza.ggmsmultigym.amodule.application.expense.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.modules.application.expense.adapter.ExpenseAdapter;
import com.talvaza.ggmsmultigym.modules.application.expense.adapter.ExpenseItemAdapter;
import com.talvaza.ggmsmultigym.modules.application.expense.adapter.Expense;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseManager extends AppCompatActivity implements ExpenseAdapter.ExpenseActionListener {
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton addButton;
    RelativeLayout mainLayout;
    TextView dateText, totalText;
    ProgressBar progressBar;

    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Session values are copied once in onCreate from the "appSession" preferences, and each falls
     * back to an empty string when its key is absent, so URLs and permission checks then work on
     * empty text.
     */
    String baseUrl, permission, gymSubsId, userId, orgId;
    BottomSheetDialog bottomSheet;
    ExpenseAdapter adapter;
    ExpenseItemAdapter itemAdapter;
    /**
     * Holds the items of the expense row being parsed; loadExpenses gives it a new list for every
     * row, so each Expense keeps its own items.
     */
    List<Expense> itemList;
    List<Expense> expenseList;
    /**
     * The filter keyword sent to the server and the heading shown for it start on the all-expenses
     * view. They are kept in fields so a reload after a delete repeats the current choice.
     */
    String filter = "all";
    String filterLabel = "Total";
    DatePickerDialog datePicker;
    /**
     * The custom dialog mode is either "day" or "range", set by the radio group and read by the OK
     * button; startDate and endDate hold the last range as yyyy-MM-dd text.
     */
    String startDate = "", endDate = "", reportType = "day";
    /**
     * Filled with today's date just before each picker opens, so the picker always starts on
     * today.
     */
    int pickerYear, pickerMonth, pickerDay;
    /**
     * Sum of the loaded rows' sum_amount values, reset to zero when each load starts and again
     * when each response arrives.
     */
    double totalAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        ActivityHelper.applyTheme(ExpenseManager.this, "");
        setContentView(R.layout.a_m_expense);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Manage Expense");
        SharedPreferences prefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = prefs.getString("userBaseUrl", "");
        permission = prefs.getString("userPermission", "");
        gymSubsId = prefs.getString("gymSubsID", "");
        userId = prefs.getString("userId", "");
        orgId = prefs.getString("selectedorgId", "");
        swipeRefreshLayout = findViewById(R.id.mswipeRefreshLayout);
        addButton = findViewById(R.id.fabadd_expense);
        mainLayout = findViewById(R.id.rel_main);
        dateText = findViewById(R.id.tv_date2);
        totalText = findViewById(R.id.tv_expense2);

        progressBar = findViewById(R.id.pbar);
        // Stays hidden until loadExpenses shows it while a request runs.
        progressBar.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.rv_expenses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        // The first load uses the field defaults, so the screen opens on all expenses under the
        // "Total" heading.
        loadExpenses(filter, filterLabel);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.White);
        // Posted so the refresh spinner starts after the layout is attached; both response
        // listeners of loadExpenses turn it off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding needs one gym to be chosen; an org id containing "all" stands for the
                // all-gyms view, so the add screen is not opened from it.
                if (orgId.contains("all")) {
                    Toast.makeText(ExpenseManager.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    // The permission string is matched with a comma on each side of the token, so
                    // ",add_exp," must appear inside a comma-separated list for the add screen to
                    // open.
                    if (permission.contains(",add_exp,")) {
                        Intent i_add = new Intent(ExpenseManager.this,
                                AddExpense.class);
                        startActivity(i_add);
                    } else {
                        Toast.makeText(ExpenseManager.this, getString(R.string.perm_req), Toast
                                .LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button hides while the list moves and comes back in onScrollStateChanged
                // once scrolling stops.
                if (dy > 0 || dy < 0 && addButton.isShown()) {
                    addButton.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    addButton.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Inflates the shared collection menu and makes its custom-range entry visible on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(
                R.menu.menu_collection, menu);
        menu.findItem(R.id.menu_custom).setVisible(true);
        return true;
    }

    /**
     * Each preset stores its server keyword and heading in the fields before loading, so later
     * reloads reuse them. The custom entry only opens the dialog, which sets the fields itself,
     * and Up goes to the parent activity. Every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_today:
                this.filter = "today";
                this.filterLabel = "Today";
                this.loadExpenses(this.filter, this.filterLabel);
                break;
            case R.id.menu_week:
                this.filter = "7days";
                this.filterLabel = "This Week";
                this.loadExpenses(this.filter, this.filterLabel);
                break;
            case R.id.menu_month:
                this.filter = "month";
                this.filterLabel = "This Month";
                this.loadExpenses(this.filter, this.filterLabel);
                break;
            case R.id.menu_year:
                this.filter = "year";
                this.filterLabel = "This Year";
                this.loadExpenses(this.filter, this.filterLabel);
                break;
            case R.id.menu_all:
                this.filter = "all";
                this.filterLabel = "Total";
                this.loadExpenses(this.filter, this.filterLabel);
                break;
            case R.id.menu_custom:
                this.showCustomRangeDialog();
                break;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }

    /**
     * Opens a date picker that starts on today and writes the chosen day into the given TextView
     * as yyyy-MM-dd, the format that the custom dialog's OK button parses and sends to the server.
     */
    private void showDatePicker(TextView textView) {
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerDialog(this, R.style.MyDialogTheme, new DatePickerDialog
                .OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1. Day 5 of month index 2 in year Y
                // gives "5-3-Y", which the dd-MM-yyyy parser reads and the target format writes as
                // "Y-03-05".
                String dateText = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = originalFormat.parse(dateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                String str_date = targetFormat.format(date);
                textView.setText(str_date);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePicker.show();
        // The limit is one second before now, so today is the latest date that can be picked and
        // future days cannot be chosen.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Builds a dialog that asks either for one date or for a start and end date; it cannot be
     * closed by tapping outside. On OK it turns the input into a filter string and heading and
     * passes them to loadExpenses.
     */
    private void showCustomRangeDialog() {
        final Dialog dialog = new Dialog(ExpenseManager.this);
        dialog.setContentView(R.layout.dialog_collrange);
        dialog.setCancelable(false);
        // Reset on each opening to match the by-date radio button checked below; that button is
        // checked before the listener is attached, so the listener does not run for it.
        this.reportType = "day";
        RadioGroup groupRange = dialog.findViewById(R.id.rg_reportby);
        RadioButton radiobuttonByDate = dialog.findViewById(R.id.rb_date);
        radiobuttonByDate.setChecked(true);
        LinearLayout llDate = dialog.findViewById(R.id.lldate);
        LinearLayout llFrom = dialog.findViewById(R.id.llfrom);
        LinearLayout llTo = dialog.findViewById(R.id.llto);
        TextView tvDate = dialog.findViewById(R.id.tv_date);
        TextView tvFrom = dialog.findViewById(R.id.tv_fromdate);
        TextView tvTo = dialog.findViewById(R.id.tv_todate);
        Button button_ok = dialog.findViewById(R.id.btn_ok);
        Button button_cancle = dialog.findViewById(R.id.btn_cancle);
        llDate.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.GONE);
        llTo.setVisibility(View.GONE);
        // Switching mode only swaps which date rows are visible; dates already picked in the
        // hidden rows stay in their TextViews.
        groupRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_date:
                        reportType = "day";
                        llDate.setVisibility(View.VISIBLE);
                        llFrom.setVisibility(View.GONE);
                        llTo.setVisibility(View.GONE);
                        break;
                    case R.id.rb_daterange:
                        reportType = "range";
                        llDate.setVisibility(View.GONE);
                        llFrom.setVisibility(View.VISIBLE);
                        llTo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvDate);
            }
        });
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvFrom);
            }
        });
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvTo);
            }
        });
        button_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty trimmed TextView means no date has been picked yet, and in that case
                // the dialog stays open with an error message.
                if (reportType.equals("day")) {
                    if (tvDate.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ExpenseManager.this, "Select Date", "e");
                    } else {
                        dialog.dismiss();
                        // A single-day filter becomes its own URL parameter, and the heading is
                        // that date rewritten as "MMM dd, yyyy".
                        filter = "&date=" + tvDate.getText().toString().trim();
                        filterLabel = ActivityHelper.convertDateFormat(tvDate.getText().toString().trim(), "yyyy-MM-dd", "MMM dd, yyyy");
                        loadExpenses(filter, filterLabel);
                    }
                } else {
                    if (tvFrom.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ExpenseManager.this, "Select Start Date", "e");
                    } else if (tvTo.getText().toString().trim().equals("")) {
                        AddMember.showMessage(ExpenseManager.this, "Select End Date", "e");
                    } else {
                        startDate = tvFrom.getText().toString().trim();
                        endDate = tvTo.getText().toString().trim();
                        // A range sends both ends as separate parameters, and the heading joins
                        // the two rewritten dates with " To ".
                        filter = "&date1=" + startDate + "&date2=" + endDate;
                        filterLabel = ActivityHelper.convertDateFormat(startDate, "yyyy-MM-dd", "MMM dd, yyyy") + " To " + ActivityHelper.convertDateFormat(endDate, "yyyy-MM-dd", "MMM dd, yyyy");
                        Date d1 = null;
                        Date d2 = null;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            d1 = dateFormat.parse(startDate);
                            d2 = dateFormat.parse(endDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Only a start strictly before the end is accepted. The same day on both
                        // ends and a reversed range each get their own message and keep the dialog
                        // open.
                        if (d1.before(d2)) {
                            dialog.dismiss();
                            loadExpenses(filter, filterLabel);
                        } else {
                            if (d1.equals(d2)) {
                                AddMember.showMessage(ExpenseManager.this, "Start date and End Date should not be same", "e");
                            } else {
                                AddMember.showMessage(ExpenseManager.this, "Start Date should before end Date", "e");
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
        // Set after show, so the dialog spans the screen width and is as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every call, and every answer, starts from zero with a new list, so the total and rows of two
     * filters never mix. The URL appends the filter after "filter=". Preset filters are single
     * words, while custom filters begin with "&", so they leave "filter" empty and add their own
     * date parameters instead.
     */
    private void loadExpenses(String filter, String title) {
        // Reset here and again in the response, because the response listener adds onto this
        // field.
        this.totalAmount = 0.0;
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        this.dateText.setText(title.trim());
        // Text size depends on length: "Today" (5 characters) and "This Month" (10) get 16. A
        // single-date heading in "MMM dd, yyyy" form is exactly 12 characters, so it falls through
        // to 12, as do the longer range headings.
        if (title.length() < 12) {
            dateText.setTextSize(16.0F);
        } else if (title.length() > 12 && title.length() < 18) {
            dateText.setTextSize(14.0F);
        } else {
            dateText.setTextSize(12.0F);
        }
        expenseList = new ArrayList<>();
        // The preset or custom filter text goes right after "filter=", followed by the selected
        // gym and organisation ids.
        String url = baseUrl + "/expenses.php?type=view&filter=" + filter + "&gymid=" + gymSubsId + "&org_id=" + orgId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                totalAmount = 0.0;
                expenseList = new ArrayList<>();
                JSONObject jsonObject;
                // Each element is one expense day. An element without "date" is treated as the
                // no-data reply, and a JSONException skips only that element.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        jsonObject = response.getJSONObject(i);
                        if (jsonObject.has("date")) {
                            // The list is shown as soon as the first real row arrives.
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            Expense expense = new Expense();
                            expense.setExpId(jsonObject.getString("exp_id"));
                            expense.setGymId(jsonObject.getString("gym_id"));
                            expense.setDate(jsonObject.getString("date"));
                            expense.setTitle(jsonObject.getString("title"));
                            expense.setSumAmount(jsonObject.getString("sum_amount"));
                            // The nested "items" array becomes the day's item list. A bad item is
                            // skipped but the rest of the day is kept, and item ids are left
                            // empty.
                            itemList = new ArrayList<>();
                            JSONArray jArray = jsonObject.getJSONArray("items");
                            JSONObject Jasonobject = null;
                            for (int j = 0; j < jArray.length(); j++) {
                                Jasonobject = jArray.getJSONObject(j);
                                try {
                                    Expense item = new Expense();
                                    item.setItemId("");
                                    item.setItemTitle(Jasonobject.getString("title"));
                                    item.setItemDescription(Jasonobject.getString("description")); // desc
                                    item.setItemAmount(Jasonobject.getString("amount")); // amount
                                    item.setUserName(Jasonobject.getString("user_name"));
                                    item.setUserId(Jasonobject.getString("user_id"));
                                    itemList.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            expense.setItems(itemList);
                            expenseList.add(expense);
                            // Each sum is truncated to a whole number before it is added
                            totalAmount += (int) Double.parseDouble(jsonObject.getString("sum_amount"));
                        } else {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            AddMember.showMessage(ExpenseManager.this, "No Expanse Found", "e");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The total is printed as a double, so sums of "99.9" and "200.5" become 99 + 200
                // and show as "299.0". An empty array never enters the loop, so the total shows
                // "0.0" while the progress bar stays up and the list stays hidden.
                totalText.setText(String.valueOf(totalAmount));
                swipeRefreshLayout.setRefreshing(false);
                // A new adapter is attached only when rows were parsed; with none, the previous
                // adapter stays on the hidden list.
                if (expenseList.size() > 0) {
                    adapter = new ExpenseAdapter(ExpenseManager.this, expenseList,
                            ExpenseManager.this, recyclerView);
                    recyclerView.setAdapter(adapter);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request or parse error the list is hidden and the total shows "0".
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                totalText.setText("0");
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The request gets one attempt with a 500-second timeout, because retry rethrows the error
        // and Volley then stops instead of trying again.
        jsonArrayRequest.setRetryPolicy(
                new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 500000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 500000;
                    }

                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }
                });
        // Requests go on the shared queue, and the listeners run on the main thread, which lets
        // them update the views.
        VolleyQueue.get(ExpenseManager.this).add(jsonArrayRequest);
    }

    /**
     * ExpenseAdapter calls this for a row action. "delete" in any letter case asks for
     * confirmation first, and every other type opens a read-only bottom sheet of the day's items.
     */
    @Override
    public void onItemAction(Expense ex, String type) {

        if (type.equalsIgnoreCase("delete")) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle("confirm?")
                    .setMessage("Do you want to delete " + ex.getTitle() + " ?")
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the Yes button deletes; No just closes the dialog, which cannot
                            // be dismissed by tapping outside.
                            deleteExpense(ex);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.bottomsheet_viewexp, null);
            TextView title = view.findViewById(R.id.tv_title);
            TextView tvNoItem = view.findViewById(R.id.tv_noitem);
            LinearLayout llIncome = view.findViewById(R.id.llincome);
            LinearLayout llExp = view.findViewById(R.id.llexp);
            // The header shows the day reformatted from yyyy-MM-dd, and the layout's income
            // section is hidden so only expense items appear.
            title.setText("Expense On " + ActivityHelper.convertDateFormat(ex.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
            llIncome.setVisibility(View.GONE);
            llExp.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = view.findViewById(R.id.rv_expanseitems);
            ProgressBar progressBar = view.findViewById(R.id.pbar);
            progressBar.setVisibility(View.GONE);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // The adapter runs in view mode with no listener; the list is the one built in
            // loadExpenses, which is set for every loaded row.
            itemAdapter = new ExpenseItemAdapter(this, ex.getItems(), "view", null);
            recyclerView.setAdapter(itemAdapter);
            // The no-items text stays visible only when the day has no items.
            if (ex.getItems().size() > 0) {
                tvNoItem.setVisibility(View.GONE);
            }
            View button = view.findViewById(R.id.button_close);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, and by then it holds the sheet created just
                    // below.
                    bottomSheet.dismiss();
                }
            });
            // A new sheet replaces the field on each call, so the close button dismisses the one
            // that is showing.
            bottomSheet = new BottomSheetDialog(this);
            bottomSheet.setContentView(view);
            bottomSheet.show();
        }
    }

    /**
     * Sends a POST delete for one expense day. When the server replies with "error" equal to
     * "false", it shows the server's message and reloads using the current filter fields.
     */
    private void deleteExpense(Expense ex) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        // type=delete travels in the query, while the expense, gym and user ids travel in the form
        // body built by getParams.
        String URL = baseUrl + "/expenses.php?type=delete".replaceAll(" ", "%20");
        // Method 1 is Volley's POST, which makes getParams the request body.
        StringRequest jsonObjectRequest = new StringRequest(1, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser responseParser = new JsonResponseParser(response);
                        JSONObject responseObject = responseParser.getJsonObject();
                        try {
                            // The flag is compared as text, so only the string "false" counts as
                            // success, and any other value shows error_msg in a snackbar. A reply
                            // missing these keys throws JSONException, which is only logged.
                            if (responseObject.getString("error").equals("false")) {
                                String stringTitle = responseObject.getString("msg");
                                AddMember.showMessage(ExpenseManager.this, stringTitle, "s");
                                loadExpenses(filter, filterLabel);
                            } else {
                                String message = responseObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress dialog closes, and the list is left as it
                // was.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("exp_id", ex.getExpId());
                params.put("gymid", gymSubsId);
                params.put("log_by", userId);
                return params;
            }
        };
        // The delete gets one attempt with a 50-second timeout, because retry rethrows the error.
        jsonObjectRequest.setRetryPolicy(
                new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 50000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 50000;
                    }

                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }
                });
        VolleyQueue.get(this).add(jsonObjectRequest);
    }

    /**
     * Back opens the dashboard and finishes this screen, instead of returning to whatever is below
     * it in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
