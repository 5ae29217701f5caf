/*
 * Activity that lists action logs for one user, filtered by branch and by a single day or a date
 * range. onCreate reads session values from shared preferences, then loadUsers fetches the user
 * list and calls loadLogs for the selected user. loadLogs requests page 1, LogResponseListener
 * builds the adapter, and scrolling runs LogScrollListener and then LogLoadMoreTask, which calls
 * loadLogPage to append later pages. The helper classes read and write the package-visible fields
 * logList, logAdapter, page and loadingState directly, so those fields form state shared across
 * the classes.
 */
package com.talvaza.ggmsmultigym.amodule.application.userLog.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.talvaza.ggmsmultigym.amodule.application.gym.activity.GymListLoader;
import com.talvaza.ggmsmultigym.common.lists.log.adapter.LogAdapter;
import com.talvaza.ggmsmultigym.common.lists.log.adapter.LogItem;
import com.talvaza.ggmsmultigym.common.lists.user.adapter.UserListAdapter;
import com.talvaza.ggmsmultigym.common.lists.user.adapter.UserItem;
import com.talvaza.ggmsmultigym.common.lists.user.adapter.UserSelectListener;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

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

public class ULogHistory extends AppCompatActivity
        implements UserSelectListener,
        com.talvaza.ggmsmultigym.amodule.application.gym.adapter.GymAdapter.GymSelectListener{

    /**
     * Session values read once in onCreate and used to build every request URL.
     */
    String baseUrl,gymSubsId,orgId,userType;
    RecyclerView userRecycler,branchRecycler;
    ProgressBar userProgress,branchProgress,logProgress;
    UserListAdapter userAdapter;

    RecyclerView logRecycler;
    LogAdapter logAdapter;
    List<UserItem> userList;
    List<LogItem> logList;
    /**
     * selectedUserId starts as the logged-in user. loadingState is "" when no extra page is
     * pending and holds a marker text while one is.
     */
    String selectedUserId,loggedUserId,loadingState="";
    /**
     * The last page requested. loadLogs resets it to 1, and LogLoadMoreTask increments it.
     */
    int page=1;
    /**
     * Active date filter in yyyy-MM-dd, or "" for none. toDate is non-empty only for a range.
     */
    String fromDate="",toDate="";
    /**
     * Either "day" or "range". It picks which inputs the filter dialog validates when OK is
     * pressed.
     */
    String reportBy = "day";
    ImageView dateFab,closeButton;
    RelativeLayout filterLayout;
    TextView filterDateText;
    DatePickerDialog datePickerDialog;
    /**
     * Initial values for the picker, refreshed from the current date each time showDatePicker
     * runs.
     */
    int year, month, dayOfMonth;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_user_log_history);
        getSupportActionBar().setTitle("Log History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession",MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl","");
        gymSubsId = pref.getString("gymSubsID","");
        loggedUserId = pref.getString("userId","");
        orgId = pref.getString("selectedorgId","");
        userType = pref.getString("userAType","");
        RelativeLayout parentLayout = findViewById(R.id.mainll);
        userProgress = findViewById(R.id.pbar_user);
        branchProgress = findViewById(R.id.pbar_branch);
        logProgress = findViewById(R.id.pbar_history);
        userRecycler = findViewById(R.id.rv_users);
        branchRecycler = findViewById(R.id.rv_branch);
        userRecycler.setNestedScrollingEnabled(false);
        branchRecycler.setNestedScrollingEnabled(false);
        // The log progress bar stays hidden until loadLogs shows it.
        logProgress.setVisibility(View.GONE);
        filterDateText = findViewById(R.id.tv_fdate);
        filterLayout = findViewById(R.id.frl);
        closeButton = findViewById(R.id.iv_close);
        filterLayout.setVisibility(View.GONE);
        logRecycler = findViewById(R.id.rv_userlog);
        logRecycler.setNestedScrollingEnabled(false);
        // Besides filling the user list, loadUsers triggers the first log load, on both success
        // and error.
        loadUsers();
        GymListLoader loader = new GymListLoader(ULogHistory.this);
        // Passing this activity as the listener routes a branch choice to onGymSelected.
        loader.loadGyms(branchProgress,branchRecycler,"radio","",this);
        dateFab = findViewById(R.id.fabdate);
        dateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.setVisibility(View.GONE);
                // Closing the filter bar clears both dates and reloads with no date and no branch
                // filter.
                fromDate="";toDate="";
                loadLogs(selectedUserId,fromDate,toDate,"");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.menu_mylog:
                // Resets the selection to the logged-in user and reloads both the users and their
                // logs.
                loadUsers();
                break;
        }
        // Every item is reported as handled, including ones that match no case.
        return true;
    }


    /**
     * Starts over with a fresh logList and page 1. The earlier list is replaced, and
     * LogResponseListener makes another when the answer arrives and builds a new adapter over that.
     */
    private void loadLogs(String userId,String date,String todate, String orgId){
        logList = new ArrayList<>();
        logRecycler.setVisibility(View.GONE);
        logProgress.setVisibility(View.VISIBLE);
        // Resetting page and loadingState lets the new scroll listener fetch page 2 again from a
        // clean state.
        page = 1;
        loadingState="";
        String url ="";
        // With only date set, the URL gets &date=D. With both set, it gets &date1=D1&date2=D2. A
        // toDate given without a date is ignored.
        url = baseUrl + "/user_log.php?gymid=" + gymSubsId + "&user_id="+userId + "&page=" +page;
        if(!date.isEmpty() && todate.isEmpty())
            url +="&date=" + date;
        else if(!date.isEmpty() && !todate.isEmpty()){
            url += "&date1=" +date + "&date2=" +todate;
        }
        if(!orgId.equals(""))
            url +="&org_id=" + orgId;
        // The listener captures the filters so that later pages are requested with the same ones.
        Request<JSONArray> req = new JsonArrayRequest(url,new LogResponseListener(ULogHistory.this,userId,date,todate,orgId),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logProgress.setVisibility(View.GONE);
                        logRecycler.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_SHORT).show();
                    }
                });
        // retry rethrows the error, so a request fails on its first error instead of being
        // retried. getCurrentTimeout gives Volley a per-attempt timeout of 500000 ms.
        req.setRetryPolicy(new RetryPolicy() {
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
        getRequestQueue().add(req);
    }

    /**
     * Appends a page to the current logList without resetting it. LogLoadMoreTask calls it with
     * page already incremented and with the filters held by LogResponseListener.
     */
    final void loadLogPage(String userId,int page,String date,String todate, String orgId){

        String url ="";
        // Builds the URL with the same date and org_id rules as loadLogs.
        url = baseUrl + "/user_log.php?gymid=" + gymSubsId + "&user_id="+userId + "&page=" +page;
        if(!date.isEmpty() && todate.isEmpty())
            url +="&date=" + date;
        else if(!date.isEmpty() && !todate.isEmpty()){
            url += "&date1=" +date + "&date2=" +todate;
        }
        if(!orgId.equals(""))
            url +="&org_id=" + orgId;
        Request<JSONArray> req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing the marker lets onLoadMore schedule the following page.
                        loadingState = "";
                        logRecycler.setVisibility(View.VISIBLE);
                        logProgress.setVisibility(View.GONE);

                        for (int i=0;i<response.length();i++)
                        {
                            LogItem item = new LogItem();
                            try {
                                JSONObject object = response.getJSONObject(i);
                                item.setId(object.getString("id"));
                                item.setPageName(object.getString("page_name"));
                                item.setActionType(object.getString("action_type"));
                                item.setLogTime(object.getString("log_time"));
                                item.setDetails(object.getString("details"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows are added even if parsing threw partway, matching the
                            // first-page handling.
                            logList.add(item);
                        }
                        // Tells the adapter that rows were appended and that loading has finished.
                        logAdapter.notifyDataChanged();
                        logAdapter.finishLoading();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // loadingState is not cleared on this path, so onLoadMore starts no
                        // further page for this list until loadLogs runs again. The failure is
                        // shown to the user as the end of the data.
                        Toast.makeText(getApplicationContext(),"loading data completed!", Toast.LENGTH_LONG).show();
                    }
                });
        req.setRetryPolicy(new RetryPolicy() {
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
        getRequestQueue().add(req);
    }

    @Override
    public void onUserSelected(String id, String name) {
        // The user is stored so that later date or branch choices reload logs for that user.
        selectedUserId = id;
        // Branch is passed as "", so picking a user drops any branch filter.
        loadLogs(id,fromDate,toDate,"");
    }

    private void loadUsers(){
        // Each reload starts from the logged-in user, whose logs are requested once the user list
        // arrives.
        selectedUserId = loggedUserId;
        userList = new ArrayList<>();
        userProgress.setVisibility(View.VISIBLE);
        userRecycler.setVisibility(View.GONE);
        String url = baseUrl + "/view_user.php?gymid=" + gymSubsId + "&org_id="+orgId;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        userProgress.setVisibility(View.GONE);
                        userRecycler.setVisibility(View.VISIBLE);
                        for (int i=0;i<response.length();i++)
                        {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                // Users with an empty permission are skipped. An admin viewer sees
                                // every other user, while a non-admin viewer also skips accounts
                                // whose account_type is "admin".
                                if(!object.getString("permission").equals("")) {
                                    if (userType.equalsIgnoreCase("admin")) {
                                        UserItem item = new UserItem();
                                        item.setId(object.getString("id"));
                                        item.setName(object.getString("name"));
                                        item.setPhoneNo(object.getString("phone_no"));
                                        item.setAccountType(object.getString("account_type"));
                                        item.setEmail(object.getString("email"));
                                        item.setUsername(object.getString("username"));
                                        item.setPermission(object.getString("permission"));
                                        userList.add(item);
                                    } else if (!object.getString("account_type").equals("admin")) {
                                        UserItem item = new UserItem();
                                        item.setId(object.getString("id"));
                                        item.setName(object.getString("name"));
                                        item.setPhoneNo(object.getString("phone_no"));
                                        item.setAccountType(object.getString("account_type"));
                                        item.setEmail(object.getString("email"));
                                        item.setUsername(object.getString("username"));
                                        item.setPermission(object.getString("permission"));
                                        userList.add(item);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs are requested only after the user list responds, so selectedUserId
                        // is settled by then.
                        loadLogs(selectedUserId,fromDate,toDate,"");
                        //set adapter
                        userAdapter = new UserListAdapter(getBaseContext(),userList,userList,ULogHistory.this,"log");
                        userRecycler.setAdapter(userAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userProgress.setVisibility(View.GONE);
                        userRecycler.setVisibility(View.GONE);
                        // A failed user request still loads the logs for the logged-in user.
                        loadLogs(selectedUserId,fromDate,toDate,"");
                    }
                });
        getRequestQueue().add(req);
    }

    /**
     * Every request in this activity goes through this one queue, created on first use.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ULogHistory.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not sent after the
            // activity is destroyed.
            requestQueue.stop();
        }
    }

    @Override
    public void onGymSelected(String orgId, String branchName, int position) {
        // The branch orgId is used for this load only and is not stored, so later user or date
        // changes reload without it.
        loadLogs(selectedUserId,fromDate,toDate,orgId);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        // Back finishes the activity directly instead of calling the superclass.
        finish();
    }

    private void showFilterDialog() {
        final Dialog dialog = new Dialog(ULogHistory.this);
        dialog.setContentView(R.layout.dialog_collrange);
        dialog.setCancelable(false);
        // Each opening starts in single-day mode, matching the radio button that is checked below.
        reportBy="day";
        RadioGroup reportByGroup = dialog.findViewById(R.id.rg_reportby);
        final RadioButton date = dialog.findViewById(R.id.rb_date);
        final RadioButton daterange = dialog.findViewById(R.id.rb_daterange);
        date.setChecked(true);

        final LinearLayout lldate = dialog.findViewById(R.id.lldate);
        final LinearLayout llfrom = dialog.findViewById(R.id.llfrom);
        final LinearLayout llto = dialog.findViewById(R.id.llto);

        final TextView selectDate = dialog.findViewById(R.id.tv_date);
        final TextView selectFromDate = dialog.findViewById(R.id.tv_fromdate);
        final TextView selectToDate = dialog.findViewById(R.id.tv_todate);

        lldate.setVisibility(View.VISIBLE);
        llfrom.setVisibility(View.GONE);
        llto.setVisibility(View.GONE);

        // Switching mode shows the single date input or the from/to pair and records the choice in
        // reportBy.
        reportByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_date:
                        reportBy = "day";
                        lldate.setVisibility(View.VISIBLE);
                        llfrom.setVisibility(View.GONE);
                        llto.setVisibility(View.GONE);
                        break;

                    case R.id.rb_daterange:
                        reportBy = "range";
                        lldate.setVisibility(View.GONE);
                        llfrom.setVisibility(View.VISIBLE);
                        llto.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        final Button cancel = dialog.findViewById(R.id.btn_cancle);
        final Button ok = dialog.findViewById(R.id.btn_ok);

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(selectDate);
            }
        });

        selectFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(selectFromDate);
            }
        });

        selectToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(selectToDate);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In day mode a chosen date becomes fromDate and toDate is cleared, so loadLogs
                // sends only &date.
                if (reportBy.equals("day")) {
                    if (selectDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        fromDate = selectDate.getText().toString().trim();
                        toDate = "";
                        filterLayout.setVisibility(View.VISIBLE);
                        filterDateText.setText(formatDisplayDate(fromDate));
                        loadLogs(selectedUserId,fromDate,"","");
                    }
                } else {
                    if (selectFromDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date From", Toast.LENGTH_SHORT).show();
                    } else if (selectToDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date To", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = formatDisplayDate(selectFromDate.getText().toString().trim())+" To "+formatDisplayDate(selectToDate.getText().toString().trim());
                        filterLayout.setVisibility(View.VISIBLE);
                        filterDateText.setText(s);
                        // the picker writes dates as yyyy-MM-dd
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date start = null, end = null;
                        try {
                            start = format.parse(selectFromDate.getText().toString().trim());
                            end = format.parse(selectToDate.getText().toString().trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The start must be strictly before the end. Equal dates or a reversed
                        // range show a toast and leave the dialog open with the filters unchanged.
                        if (start.before(end)) {
                            dialog.dismiss();
                            fromDate = selectFromDate.getText().toString().trim();
                            toDate = selectToDate.getText().toString().trim();
                            loadLogs(selectedUserId,fromDate,toDate,"");
                        } else if (start.equals(end)) {
                            Toast.makeText(ULogHistory.this, "Start date and End date should not be same!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ULogHistory.this, "Start date should be before end date!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        dialog.show();
        // After show, the window is widened to the full screen width, and its height fits the
        // content.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width,height);
    }

    /**
     * Writes the chosen date into the given TextView in yyyy-MM-dd form, which is the form that
     * the filter dialog parses and that loadLogs sends.
     */
    private void showDatePicker(final TextView fromdate) {
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(ULogHistory.this,R.style.MyDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. Parsing with dd-MM-yyyy
                        // and reformatting pads day and month, so day 5 of month index 2 becomes
                        // "05" and "03".
                        String displayDate = dayOfMonth+"-"+(month+1)+"-"+year;
                        Date date = null;
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            date = format.parse(displayDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = format.format(date);
                        fromdate.setText(dateString);
                    }
                }, year, month, dayOfMonth);
        datePickerDialog.show();
        // The maximum is one second before now, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Turns yyyy-MM-dd into "MMM dd, yyyy" for the filter bar, so month 03 day 05 shows as "Mar
     * 05" plus the year under an English locale. It returns null when the input does not parse.
     */
    public String formatDisplayDate(String date1){
        String dateString =date1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfs = new SimpleDateFormat("MMM dd, yyyy");
        String date;
        try {
            date = sdfs.format(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }
}
