/*
 * Shows a gym's members by category and lets the user search, page, block, unblock and delete
 * them, talking to HTTP endpoints under the session's userBaseUrl through one lazily created
 * Volley queue. loadDashboard fetches the counts, rebuilds the header strip and only then calls
 * loadMembers. loadMembers maps the current sType to an endpoint, or treats it as a search
 * keyword, and rebuilds members and a new MemberListAdapter. For total, live and expired lists,
 * scrolling to the end calls loadMembersPage after a 3-second delay, guarded by loadMoreState and
 * page. Row actions arrive through onAction, are confirmed in a dialog, and on success reload the
 * dashboard; the "appSession" preferences carry session values in and carry sType and an isRefresh
 * signal across screens.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.DateFormatter;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.LinearLayoutPagerManager;
import com.talvaza.ggmsmultigym.payment.callback.PaymentDeletedListener;
import com.talvaza.ggmsmultigym.header.selection.HeaderOption;
import com.talvaza.ggmsmultigym.header.selection.HeaderSelectAdapter;
import com.talvaza.ggmsmultigym.member.search.MemberListAdapter;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks. MemberListAdapter reports row actions to onAction,
 * HeaderSelectAdapter reports a tapped category to onHeaderSelected, and onPaymentDeleted reloads
 * the current list. Both adapters get this activity as their listener when they are built in the
 * network callbacks below.
 */
public class MemberManagment extends AppCompatActivity implements MemberListAdapter.OnMemberActionListener,
        HeaderSelectAdapter.OnHeaderSelectListener, PaymentDeletedListener {

    //    plugins
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Created with the activity itself when the fields are initialised. onActivityResult forwards
     * every result to it, and each MemberListAdapter built in loadMembers receives this same
     * instance.
     */
    ImagePicker imagePicker = new ImagePicker(this);

    //    values/vars
    String userBaseUrl, userPermission, gymSubscriptionID, loggedBy, selectedorgId, sType;
    /**
     * searchInput_val is the trimmed text of the search box. loadMoreState is "" when another page
     * may be requested and "one time" while a page fetch is pending. onHeaderSelected and each
     * page response set it back to "".
     */
    String searchInput_val = "", loadMoreState = "";
    /**
     * These yyyy-MM-dd bounds are filled once in onCreate and sent as date1 and date2 to
     * expmember_drange.php for the expired13, expired47 and expired815 lists.
     */
    String rangeStart1, rangeEnd1, rangeStart2, rangeEnd2, rangeStart3, rangeEnd3;

    //    widgets
    RelativeLayout mainll;
    EditText etsearch;
    RecyclerView manageMemberList, main_header_recycler;
    TextView tv_not_found_text;
    ImageView iv_reload, iv_Previous, iv_Next, fab, fab_exp, fab_total, fab_live, iv_cross;
    LinearLayout llHeader, llrv, llNoSearch;
    ProgressBar headpbar, memberpbar;
    RelativeLayout rlsearch, rlfilter;
    SwipeRefreshLayout swipe_to_refresh;

    //    params
    String search_type = "";

    //    adapters
    MemberListAdapter memberListAdapter;

    //    arrays
    List<MemberRecord> members;
    /**
     * Rebuilt from scratch on each successful dashboard response, in the fixed order of the header
     * strip.
     */
    List<HeaderOption> mainHeaderlist;

    //    adapter
    HeaderSelectAdapter mainHeaderAdapter;
    /**
     * These stay null unless onCreateOptionsMenu inflated the search menu, which it does only for
     * the total, live and expired kinds of list.
     */
    MenuItem addMember, cancelSearch, searchButton, menu_addEnq;

    //    Pager
    LinearLayoutPagerManager mainPagerManager;

    //    states
    boolean isOpen = false, firstResume = true;

    //    page count
    int page = 1;

    /**
     * Reads the session values, wires every view and listener, and computes the expiry date
     * ranges. No network request starts here; the first load comes from onResume, because
     * firstResume starts true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_member_managment);

        getSupportActionBar().setTitle("Manage Member");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

//        calendar
        Calendar calendar = Calendar.getInstance();

//        get member data from SharedPreference
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        userBaseUrl = sharedPreferences.getString("userBaseUrl", "");
        sharedPreferences.getString("userGymUrl", "");
        userPermission = sharedPreferences.getString("userPermission", "");
        gymSubscriptionID = sharedPreferences.getString("gymSubsID", "");
        loggedBy = sharedPreferences.getString("userId", "");
        selectedorgId = sharedPreferences.getString("selectedorgId", "");
        // Session default for the list kind. It is replaced below by the "type" extra whenever the
        // launching intent carries extras.
        sType = sharedPreferences.getString("sType", "");

//        fragid
        mainll = findViewById(R.id.mainll);
        etsearch = findViewById(R.id.etsearch);
        main_header_recycler = findViewById(R.id.rv_mHeader);
        main_header_recycler.setNestedScrollingEnabled(false);
        main_header_recycler.setHasFixedSize(true);
        tv_not_found_text = findViewById(R.id.tv_notfound);
        tv_not_found_text.setVisibility(View.GONE);
        iv_reload = findViewById(R.id.iv_reload);
        iv_reload.setVisibility(View.GONE);
        llHeader = findViewById(R.id.llHeader);
        headpbar = findViewById(R.id.headpbar);
        memberpbar = findViewById(R.id.memberpbar);
        headpbar.setVisibility(View.VISIBLE);
        memberpbar.setVisibility(View.GONE);
        // Horizontal header strip whose canScrollHorizontally returns false, so the user cannot
        // swipe it. It moves only through scrollToPosition calls from the arrows and from
        // restoreScrollPosition.
        mainPagerManager = new LinearLayoutPagerManager(this, LinearLayoutManager.HORIZONTAL, false, (double) 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        main_header_recycler.setLayoutManager(mainPagerManager);
        iv_Previous = findViewById(R.id.iv_previous);
        iv_Next = findViewById(R.id.iv_next);
        iv_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the position three before the first visible one, clamped at 0. A first
                // visible position of 5 requests 2, and a first visible position of 2 requests 0.
                int first = mainPagerManager.findFirstVisibleItemPosition();
                if (first >= 3) {
                    main_header_recycler.scrollToPosition(first - 3);
                } else {
                    main_header_recycler.scrollToPosition(0);

                }
            }
        });
        iv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int first = mainPagerManager.findFirstVisibleItemPosition();
                // Asks for the position three past the first visible one, but only while that
                // first position is at most 4. A first visible position of 2 requests 5; at 5 or
                // more the tap does nothing.
                if (first <= 4) {
                    main_header_recycler.scrollToPosition(first + 3);
                }

            }
        });
        iv_cross = findViewById(R.id.iv_cross);
        iv_cross.setVisibility(View.GONE);
        rlsearch = findViewById(R.id.rlsearch);
        llrv = findViewById(R.id.llrv);
        llNoSearch = findViewById(R.id.llNoSearch);
        llNoSearch.setVisibility(View.GONE);
        rlsearch.setVisibility(View.GONE);
        llrv.setVisibility(View.VISIBLE);
        manageMemberList = findViewById(R.id.rv_manageMember);
        manageMemberList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        manageMemberList.setLayoutManager(linearLayoutManager);
        // A one-element array so the anonymous refresh listener can read it. It is taken once
        // here, before any adapter or layout pass, when the list has no children and the call
        // returns -1 (RecyclerView.NO_POSITION). Nothing in this class writes it again.
        final int[] id = {linearLayoutManager.findFirstCompletelyVisibleItemPosition()};
        swipe_to_refresh = findViewById(R.id.swipeToRefresh);
        swipe_to_refresh.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the -1 taken above, a pull reloads through refreshMembers and hides the
                // spinner at once. Any other value would leave the spinner running with no reload.
                if (id[0] == -1) {
                    refreshMembers();
                    swipe_to_refresh.setRefreshing(false);
                } else {
                    swipe_to_refresh.setRefreshing(true);
                }
            }
        });

//        Rentals Dates
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = calendar.getTime();
        rangeStart1 = simpleDateFormat.format(date);
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        rangeEnd1 = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        rangeStart2 = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 3);
        rangeEnd2 = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        rangeStart3 = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        rangeEnd3 = simpleDateFormat.format(calendar.getTime());

        // The "type" extra wins over the stored sType. It is written back to "appSession" so later
        // reads of the session see the kind opened here.
        if (getIntent().getExtras() != null) {
            sType = getIntent().getStringExtra("type");
            SharedPreferences.Editor editorSession = getSharedPreferences("appSession", MODE_PRIVATE).edit();
            editorSession.putString("sType", sType);
            editorSession.apply();
            // The header adapter is not attached yet at this point; loadDashboard calls
            // restoreScrollPosition again once it is.
            restoreScrollPosition();
            // These three kinds are not among the header options. For them the strip is hidden and
            // the title names the list instead. Matching ignores case.
            if (sType.equalsIgnoreCase("dAmtReminder")) {
//                set title for action bar
                getSupportActionBar().setTitle("Due Amount Reminder");
//                hide header
                llHeader.setVisibility(View.GONE);
            } else if (sType.equalsIgnoreCase("birthday")) {
//                set title for action bar
                getSupportActionBar().setTitle("Birthdays");
//                hide header
                llHeader.setVisibility(View.GONE);
            } else if (sType.equalsIgnoreCase("anni")) {
//                set title for action bar
                getSupportActionBar().setTitle("Anniversary");
//                hide header
                llHeader.setVisibility(View.GONE);
            }
        }

//        load data
        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole chain: the dashboard counts first, then the member list for
                // the current sType.
                loadDashboard(sType);
            }
        });

//        search memeber
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action is consumed. Other actions return false, so
                // their default handling still runs.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchInput_val = etsearch.getText().toString().trim();
                    // A non-empty query is passed to loadMembers in place of a list kind. It
                    // matches none of the kinds, so the request goes to the search endpoint, and
                    // the field sType is left as it was. An empty query only hides the list.
                    if (!searchInput_val.equals("")) {
                        loadMembers(searchInput_val);
                        iv_cross.setVisibility(View.VISIBLE);
                    } else {
                        iv_cross.setVisibility(View.GONE);
                        llrv.setVisibility(View.GONE);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit but sends no request. It only toggles the clear icon, and
                // emptying the box hides the list.
                searchInput_val = etsearch.getText().toString().trim();
                if (!searchInput_val.equals("")) {
                    iv_cross.setVisibility(View.VISIBLE);
                } else {
                    iv_cross.setVisibility(View.GONE);
                    llrv.setVisibility(View.GONE);
                }
            }
        });

//        clear search text
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the clear icon and the
                // list.
                etsearch.setText("");
            }
        });


//        filters section
        rlfilter = findViewById(R.id.rlfilter);
        rlfilter.setVisibility(View.GONE);
        fab = findViewById(R.id.fab);
        fab_exp = findViewById(R.id.fab_exp);
        fab_total = findViewById(R.id.fab_total);
        fab_live = findViewById(R.id.fab_live);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOpen tracks whether the three filter buttons are fanned out. The main button
                // switches between openFilter and resetFilter.
                if (!isOpen) {
                    openFilter();
                } else {
                    resetFilter();
                }
            }
        });

        // search_type is the type parameter of search_member.php. It starts from the list kind and
        // is overwritten by the filter buttons and by the search menu item.
        search_type = sType;

        fab_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a filter only changes the scope of the next search and collapses the
                // buttons; it does not rerun the current search.
                search_type = "expired";
                etsearch.setHint("Search in Inactive Members");
                resetFilter();
            }
        });

        fab_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_type = "total";
                etsearch.setHint("Search in Total Members");
                resetFilter();
            }
        });

        fab_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_type = "live";
                etsearch.setHint("Search in Live Members");
                resetFilter();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true after onBackPressed has finished the activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers launched through the list rows come back to this activity, so they
        // are handed to the shared ImagePicker.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the back key does not undo search mode. Only the home item and the
        // cancel item leave search mode.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The queue is created lazily, so it is still null if no request was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * One queue per activity instance, created on first use and shared by every request in this
     * class.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MemberManagment.this);
        }
        return requestQueue;
    }

    /**
     * Called after each dashboard reload and after each successful member action, so the strip
     * keeps its place when its adapter is replaced.
     */
    private void restoreScrollPosition() {
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        // "headerPosition" is stored as text and must parse as an integer. A missing key falls back
        // to "0".
        String pos = sharedPreferences.getString("headerPosition", "0");
        main_header_recycler.getLayoutManager().scrollToPosition(Integer.parseInt(pos));
    }

    /**
     * Evaluated when the menu is created. A header tap changes sType without invalidating the
     * menu, so this choice is not revisited then. For any kind outside these six, no menu is
     * inflated and the four item fields stay null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (sType.equalsIgnoreCase("total") || sType.equalsIgnoreCase("live") || sType.equalsIgnoreCase("expired") || sType.equalsIgnoreCase("expired13") || sType.equalsIgnoreCase("expired47") || sType.equalsIgnoreCase("expired815")) {
            menuInflater.inflate(R.menu.menu_search, menu);
            searchButton = menu.findItem(R.id.menu_searchmember);
            cancelSearch = menu.findItem(R.id.menu_cancleSearch);
            addMember = menu.findItem(R.id.menu_addMember);
            menu_addEnq = menu.findItem(R.id.menu_addEnq);
            searchButton.setVisible(true);
            cancelSearch.setVisible(false);
            menu_addEnq.setVisible(false);
            // The permission string is matched with commas on both sides, so ",view,add_member,"
            // shows the item while a bare "add_member" does not. Without a match the item keeps
            // the visibility set in the menu resource.
            if (userPermission.contains(",add_member,")) {
                addMember.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_addMember:
                // Adding is refused while selectedorgId contains "all"; otherwise the AddMember
                // screen opens.
                if (selectedorgId.contains("all")) {
                    Toast.makeText(this, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(getBaseContext(), AddMember.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_searchmember:
                // The title "Search Member" doubles as the search-mode flag; the home item and
                // refreshMembers both test it.
                getSupportActionBar().setTitle("Search Member");
                searchButton.setVisible(false);
                addMember.setVisible(false);
                cancelSearch.setVisible(true);
                rlsearch.setVisibility(View.VISIBLE);
                llrv.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                rlfilter.setVisibility(View.VISIBLE);
                // The search scope is preset only for total, live and expired. For the
                // expiry-range kinds, search_type keeps its earlier value.
                if (sType.equalsIgnoreCase("total")) {
                    etsearch.setHint("Search in Total Members");
                    search_type = "total";
                } else if (sType.equalsIgnoreCase("live")) {
                    etsearch.setHint("Search in Live Members");
                    search_type = "live";
                }
                if (sType.equalsIgnoreCase("expired")) {
                    etsearch.setHint("Search in Inactive Members");
                    search_type = "expired";
                }
                break;
            case R.id.menu_cancleSearch:
                // Clearing the text and reloading the list for sType puts the screen back into the
                // state it had before search mode.
                etsearch.setText("");
                getSupportActionBar().setTitle("Manage Member");
                searchButton.setVisible(true);
                cancelSearch.setVisible(false);
                if (userPermission.contains(",add_member,")) {
                    addMember.setVisible(true);
                }
                rlsearch.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);
                rlfilter.setVisibility(View.GONE);
                loadMembers(sType);
                llrv.setVisibility(View.VISIBLE);
                break;
            case android.R.id.home:
                // In search mode the home item behaves like the cancel item; otherwise it leaves
                // the screen.
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("Search Member")) {
                    etsearch.setText("");
                    getSupportActionBar().setTitle("Manage Member");
                    searchButton.setVisible(true);
                    cancelSearch.setVisible(false);
                    if (userPermission.contains(",add_member,")) {
                        addMember.setVisible(true);
                    }
                    rlsearch.setVisibility(View.GONE);
                    llHeader.setVisibility(View.VISIBLE);
                    loadMembers(sType);
                    llrv.setVisibility(View.VISIBLE);
                    rlfilter.setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
                break;
        }
        return true;
    }

    /**
     * "isRefresh" in "appSession" is a signal other screens can set. The value "1", or the first
     * resume after creation, resets it to "0" and reloads the dashboard and list. The value "2"
     * restarts this activity with its own intent; the new instance has firstResume true, so its
     * first resume takes the first branch and writes "0".
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        String isRefresh = sharedPreferences.getString("isRefresh", "");
        if (isRefresh.equalsIgnoreCase("1") || firstResume) {
            firstResume = false;
            SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
            editor.putString("isRefresh", "0");
            editor.apply();
            loadDashboard(sType);
        } else if (isRefresh.equalsIgnoreCase("2")) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * A tapped header starts a fresh list. Paging goes back to page 1 with no fetch pending, and
     * the chosen kind is stored in the field and persisted to "appSession" before loadMembers
     * runs.
     */
    @Override
    public void onHeaderSelected(String sType, Integer position) {
        loadMoreState = "";
        page = 1;
        this.sType = sType;
        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        editor.putString("sType", this.sType);
        editor.apply();
        loadMembers(this.sType);
    }

    /**
     * Posts to dashboard.php (method 1 is Volley's POST), with gym and organisation passed in the
     * query string. It rebuilds the header strip from the counts and only then loads the member
     * list, so a failed dashboard call leaves the list unloaded. For example, sType "live" and a
     * good response build ten options and then call loadMembers("live").
     */
    private void loadDashboard(String sType) {
        headpbar.setVisibility(View.VISIBLE);
        // The list is hidden until the counts arrive and shown again in the success branch.
        manageMemberList.setVisibility(View.GONE);
        String mURL = userBaseUrl + "/dashboard.php?gymid=" + gymSubscriptionID + "&" + "org_id=" + selectedorgId + "";
        StringRequest jsonObjReq = new StringRequest(1, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jObj = jsonResponseParser.getJsonObject();
                        try {
                            String error = jObj.getString("error");
                            // Success is the literal string "false" under "error". Any other value
                            // hides the spinner, shows the reload icon and a failure message.
                            if (error.equals("false")) {
                                headpbar.setVisibility(View.GONE);
                                manageMemberList.setVisibility(View.VISIBLE);
                                // Each count is read with getString, so a missing key throws
                                // JSONException. The catch only logs it, which leaves both the
                                // header and the member list unloaded.
                                String totalMember = jObj.getString("total_member");
                                String liveMember = jObj.getString("live_member");
                                String expiredMember = jObj.getString("expired_member");
                                String mem_exp_1_3 = jObj.getString("mem_exp_1_3");
                                String mem_exp_4_7 = jObj.getString("mem_exp_4_7");
                                String mem_exp_8_15 = jObj.getString("mem_exp_8_15");
                                String member_goldVip = jObj.getString("member_vip");
                                String member_blocked = jObj.getString("member_block");
                                String member_pt = jObj.getString("member_pt");
                                String member_groupx = jObj.getString("member_groupx");
                                jObj.getString("pt_expired");
                                jObj.getString("group_expired");

                                mainHeaderlist = new ArrayList<>();
                                // The third value of each option is the count just read. The
                                // fourth is one of the kinds that loadMembers maps to an endpoint.
                                mainHeaderlist.add(new HeaderOption("1", "Total Members", totalMember, "total"));
                                mainHeaderlist.add(new HeaderOption("2", "Live Members", liveMember, "live"));
                                mainHeaderlist.add(new HeaderOption("3", "Inactive Members", expiredMember, "expired"));
                                mainHeaderlist.add(new HeaderOption("4", "Expiring (1-3 Days)", mem_exp_1_3, "expired13"));
                                mainHeaderlist.add(new HeaderOption("5", "Expiring (4-7 Days)", mem_exp_4_7, "expired47"));
                                mainHeaderlist.add(new HeaderOption("6", "Expiring (8-15 Days)", mem_exp_8_15, "expired815"));
                                mainHeaderlist.add(new HeaderOption("7", "VIP Members", member_goldVip, "vip"));
                                mainHeaderlist.add(new HeaderOption("8", "Blocked Members", member_blocked, "block"));
                                mainHeaderlist.add(new HeaderOption("9", "PT Subscriptions", member_pt, "PT"));
                                mainHeaderlist.add(new HeaderOption("11", "Group X Subscriptions", member_groupx, "groupx"));

                                // A new adapter replaces the old one on each reload, with this
                                // activity as its selection listener.
                                mainHeaderAdapter = new HeaderSelectAdapter(MemberManagment.this, mainHeaderlist, MemberManagment.this);
                                main_header_recycler.setAdapter(mainHeaderAdapter);
                                // Runs after setAdapter, so the stored position applies to the new
                                // header items.
                                restoreScrollPosition();
                                loadMembers(sType);
                            } else {
                                headpbar.setVisibility(View.GONE);
                                iv_reload.setVisibility(View.VISIBLE);
                                jObj.getString("msg");
                                AddMember.showMessage(MemberManagment.this, "Something Went Wrong", "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the spinner is hidden. Unlike the error-flag branch,
                // the reload icon stays hidden.
                headpbar.setVisibility(View.GONE);
                AddMember.showMessage(MemberManagment.this, "Something Went Wrong", "e");
            }
        }) {
        };
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * sType here is either a list kind or, from the search box, a free-text keyword. The parameter
     * shadows the field, and the callbacks below use the parameter. The list is hidden and emptied
     * before the request is sent.
     */
    private void loadMembers(String sType) {
        llNoSearch.setVisibility(View.GONE);
        memberpbar.setVisibility(View.VISIBLE);
        llrv.setVisibility(View.GONE);
        members = new ArrayList<>();

        tv_not_found_text.setVisibility(View.GONE);

        String murl;
        // Kinds are matched ignoring case, in chain order. total, live and expired ask
        // view_member.php for page 1, and the three expiry kinds send a date range. The nine kinds
        // from dAmtReminder to groupxexp each have their own URL without a page, and anything else
        // becomes a search. For example, "expired47" uses rangeStart2 and rangeEnd2, and keyword
        // "a b" is sent as keyword=a%20b; only the keyword goes through Uri.encode.
        murl = sType.equalsIgnoreCase("total") ? userBaseUrl + "/view_member.php?page=1&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("live") ? userBaseUrl + "/view_member.php?type=live&page=1&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("expired") ? userBaseUrl + "/view_member.php?type=expired&page=1&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("expired13") ? userBaseUrl + "/expmember_drange.php?date1=" + rangeStart1 + "&date2=" + rangeEnd1 + "" + "&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("expired47") ? userBaseUrl + "/expmember_drange.php?date1=" + rangeStart2 + "&date2=" + rangeEnd2 + "" + "&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("expired815") ? userBaseUrl + "/expmember_drange.php?date1=" + rangeStart3 + "&date2=" + rangeEnd3 + "" + "&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("dAmtReminder") ? userBaseUrl + "/due_amount_reminder.php?gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("birthday") ? userBaseUrl + "/birth_marriage_alert.php?type=dob&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("anni") ? userBaseUrl + "/birth_marriage_alert.php?type=marriage_anni&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("vip") ? userBaseUrl + "/view_member.php?type=vip&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("block") ? userBaseUrl + "/view_member.php?type=block&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("PT") ? userBaseUrl + "/view_member.php?type=PT&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("PTEXP") ? userBaseUrl + "/view_member.php?type=PTEXP&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("groupx") ? userBaseUrl + "/view_member.php?type=groupx&gymid=" + gymSubscriptionID + "" : sType.equalsIgnoreCase("groupxexp") ? userBaseUrl + "/view_member.php?type=groupxexp&gymid=" + gymSubscriptionID + "" : userBaseUrl + "/search_member.php?keyword=" + Uri.encode(sType) + "&type=" + search_type + "&gymid=" + gymSubscriptionID + "";
        // org_id is appended to every URL, searches included.
        murl = murl + "&org_id=" + selectedorgId + "";


        // This constructor sends a GET and expects a top-level JSON array.
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(murl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A fresh list is made on every response. The load-more runnable compares
                // references against it to detect that the list has been replaced.
                members = new ArrayList<>();

                // The list is shown only inside this loop. An empty array therefore keeps the list
                // hidden and shows the not-found text, even though an empty adapter is still
                // attached below.
                for (int i = 0; i < response.length(); i++) {

                    memberpbar.setVisibility(View.GONE);
                    llrv.setVisibility(View.VISIBLE);

                    MemberRecord item = new MemberRecord();
                    try {
                        JSONObject jsonobj = response.getJSONObject(i);
                        // Required keys are read with getString. A missing one throws, the catch
                        // logs it, and the item is still added below with only the fields set
                        // before the failure.
                        item.setId(jsonobj.getString("id"));
                        item.setMemId(jsonobj.getString("mem_id"));
                        item.setMemberName(jsonobj.getString("member_name"));
                        item.setMemberAddress(jsonobj.getString("member_address"));
                        item.setCellPhone(jsonobj.getString("cell_phone"));
                        item.setVip(jsonobj.getString("vip"));
                        item.setGender(jsonobj.getString("gender"));
                        item.setStartDate(jsonobj.getString("start_date"));
                        item.setExpiryDate(jsonobj.getString("expiry_date"));
                        item.setImage(jsonobj.getString("image"));
                        item.setFreezeDate(jsonobj.getString("freeze_date"));
                        item.setPlanId(jsonobj.getString("plan_id"));
                        item.setPlanName(jsonobj.getString("plan_name"));
                        item.setPaidAmount(jsonobj.getString("paid_amount"));
                        item.setDueAmount(jsonobj.getString("due_amount"));
                        item.setTrash(jsonobj.getString("trash"));
                        item.setDate(jsonobj.getString("date"));

                        // Log details need both keys; if either is missing the field is set to an
                        // empty string.
                        if (jsonobj.has("log_name") && jsonobj.has("time_stamp")) {
                            String toSe = "";
                            // Android's getString returns a JSON null as the text "null", which is
                            // checked here so no "null, " prefix appears. Otherwise a name "N"
                            // gives "N, " followed by the time stamp reformatted from yyyy-MM-dd
                            // HH:mm:ss to hh:mm a dd MMM yyyy.
                            if (jsonobj.getString("log_name").equals("null")) {
                                toSe = "";
                            } else {
                                toSe = jsonobj.getString("log_name") + ", ";
                            }
                            String pattern = "yyyy-MM-dd HH:mm:ss";
                            String pattern2 = "hh:mm a dd MMM yyyy";

                            item.setLogDetails(toSe + DateFormatter.formatDate(jsonobj.getString("time_stamp"), pattern, pattern2));
                        } else {
                            item.setLogDetails("");
                        }

                        // Optional keys fall back to an empty string, so a missing key never
                        // leaves these fields unset.
                        if (jsonobj.has("pass_left")) {
                            item.setPassLeft(jsonobj.getString("pass_left"));
                        } else {
                            item.setPassLeft("");
                        }
                        if (jsonobj.has("duo")) {
                            item.setDuo(jsonobj.getString("duo"));
                        } else {
                            item.setDuo("");
                        }


                        if (jsonobj.has("verify")) {
                            item.setVerify(jsonobj.getString("verify"));
                        } else {
                            item.setVerify("");
                        }

                        if (jsonobj.has("gym_id")) {
                            item.setGymId(jsonobj.getString("gym_id"));
                        } else {
                            item.setGymId("");
                        }
                        if (jsonobj.has("prefix_name")) {
                            item.setPrefixName(jsonobj.getString("prefix_name"));
                        } else {
                            item.setPrefixName("");
                        }

                        if (jsonobj.has("remark")) {
                            item.setRemark(jsonobj.getString("remark"));
                        } else {
                            item.setRemark("");
                        }

                        // The two tests are exact opposites, so each item takes exactly one of
                        // these blocks. Subscription kinds use plan_amount and invoice_no with an
                        // empty batch, and all other kinds read the full member profile.
                        if (sType.equalsIgnoreCase("PT") || sType.equalsIgnoreCase("groupx") || sType.equalsIgnoreCase("PTEXP") || sType.equalsIgnoreCase("groupxexp")) {
                            item.setAmount(jsonobj.getString("plan_amount"));
                            item.setInvoiceNo(jsonobj.getString("invoice_no"));
                            item.setBatch("");
                        }

                        if (!sType.equalsIgnoreCase("PT") && !sType.equalsIgnoreCase("groupx") && !sType.equalsIgnoreCase("PTEXP") && !sType.equalsIgnoreCase("groupxexp")) {
                            item.setHomePhone(jsonobj.getString("home_phone"));
                            item.setDob(jsonobj.getString("dob"));
                            item.setGmail(jsonobj.getString("gmail"));
                            item.setAmount(jsonobj.getString("amount"));
                            item.setMarriageAnniversary(jsonobj.getString("marriage_anniversary"));
                            item.setDesignation(jsonobj.getString("designation"));
                            item.setEmergencyName(jsonobj.getString("emergency_name"));
                            item.setEmergencyPhone(jsonobj.getString("emergency_phone"));
                            item.setReferred(jsonobj.getString("referred"));
                            item.setCompanyName(jsonobj.getString("company_name"));
                            item.setCompGst(jsonobj.getString("comp_gst"));
                            item.setUid(jsonobj.getString("uid"));
                            item.setReceiptNo(jsonobj.getString("receipt_no"));
                            item.setReceiptPt(jsonobj.getString("receipt_pt"));
                            item.setBatch(jsonobj.getString("batch"));

                            item.setId1(jsonobj.getString("id1"));
                            item.setId2(jsonobj.getString("id2"));
                            item.setId3(jsonobj.getString("id3"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added even after a parsing failure, so a row with a bad field still appears
                    // as a partly filled record.
                    members.add(item);
                }
                memberpbar.setVisibility(View.GONE);
                if (response.length() == 0) {
                    tv_not_found_text.setVisibility(View.VISIBLE);
                }
                // A new adapter is attached on each load, so any previous load-more listener goes
                // away with the old adapter.
                memberListAdapter = new MemberListAdapter(manageMemberList, MemberManagment.this, members, MemberManagment.this, MemberManagment.this, imagePicker);
                manageMemberList.setAdapter(memberListAdapter);
                memberListAdapter.setLoadMoreListener(new MemberListAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Paging applies only to total, live and expired. More than 19 rows means
                        // the first page came back with at least 20, and the loadMoreState check
                        // keeps one page request in flight at a time.
                        if (sType.equalsIgnoreCase("total") || sType.equalsIgnoreCase("live") || sType.equalsIgnoreCase("expired")) {
                            if (members.size() > 19 && loadMoreState.equals("")) {
                                loadMoreState = "one time";
                                // A null entry is appended as the loading row. It is removed
                                // before the next page is fetched.
                                members.add(null);
                                memberListAdapter.notifyItemInserted(members.size() - 1);
                                // If loadMembers replaces members during the 3-second wait, the
                                // reference no longer matches. This pending page fetch is then
                                // dropped instead of touching the new list.
                                final List<MemberRecord> pendingList = members;
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pendingList != members) {
                                            return;
                                        }
                                        // Remove loading item
                                        members.remove(members.size() - 1);
                                        // After removal the size equals the placeholder's old
                                        // index. With 20 rows plus the placeholder at index 20,
                                        // removal leaves size 20, and index 20 is reported
                                        // removed.
                                        memberListAdapter.notifyItemRemoved(members.size());
                                        // page is incremented before the request, so the first
                                        // load-more asks for page 2.
                                        page++;
                                        // The field sType is passed here, not this call's
                                        // argument.
                                        loadMembersPage(MemberManagment.this.sType, page);
                                    }
                                }, 3000);
                            }
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout, shows the not-found text rather than an error
                // message.
                memberpbar.setVisibility(View.GONE);
                llrv.setVisibility(View.GONE);
                tv_not_found_text.setVisibility(View.VISIBLE);
            }
        });

        // retry rethrows at once, so a failed attempt is never repeated and the reported count of
        // 500000 is never used up. Each attempt may wait up to 500000 ms, about eight minutes,
        // before it times out.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Fetches one further page for the list that loadMembers built and appends it to members in
     * place. For example, type "live" with page 3 requests
     * view_member.php?type=live&page=3&gymid=... followed by org_id. Any other type falls back to
     * the search URL, which has no page parameter.
     */
    private void loadMembersPage(String type, int page) {
        String murl;
        murl = type.equalsIgnoreCase("total") ? userBaseUrl + "/view_member.php?page=" + page + "&gymid=" + gymSubscriptionID + "" : type.equalsIgnoreCase("live") ? userBaseUrl + "/view_member.php?type=live&page=" + page + "&gymid=" + gymSubscriptionID + "" : type.equalsIgnoreCase("expired") ? userBaseUrl + "/view_member.php?type=expired&page=" + page + "&gymid=" + gymSubscriptionID + "" : userBaseUrl + "/search_member.php?keyword=" + type + "&type=" + search_type + "&gymid=" + gymSubscriptionID + "";
        murl = murl + "&org_id=" + selectedorgId + "";


        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(murl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared as soon as any response arrives, even an empty one. The next scroll to
                // the end therefore waits 3 seconds and asks for the following page number.
                loadMoreState = "";

                for (int i = 0; i < response.length(); i++) {

                    MemberRecord item = new MemberRecord();
                    try {
                        JSONObject jsonobj = response.getJSONObject(i);
                        item.setId(jsonobj.getString("id"));
                        item.setMemId(jsonobj.getString("mem_id"));
                        item.setMemberName(jsonobj.getString("member_name"));
                        item.setMemberAddress(jsonobj.getString("member_address"));
                        item.setCellPhone(jsonobj.getString("cell_phone"));
                        item.setVip(jsonobj.getString("vip"));
                        item.setGender(jsonobj.getString("gender"));
                        item.setStartDate(jsonobj.getString("start_date"));
                        item.setExpiryDate(jsonobj.getString("expiry_date"));
                        item.setImage(jsonobj.getString("image"));
                        item.setFreezeDate(jsonobj.getString("freeze_date"));
                        item.setPlanId(jsonobj.getString("plan_id"));
                        item.setPlanName(jsonobj.getString("plan_name"));
                        item.setPaidAmount(jsonobj.getString("paid_amount"));
                        item.setDueAmount(jsonobj.getString("due_amount"));
                        item.setTrash(jsonobj.getString("trash"));
                        item.setDate(jsonobj.getString("date"));

                        if (jsonobj.has("log_name") && jsonobj.has("time_stamp")) {
                            String toSe = "";
                            if (jsonobj.getString("log_name").equals("null")) {
                                toSe = "";
                            } else {
                                toSe = jsonobj.getString("log_name") + ", ";
                            }
                            String pattern = "yyyy-MM-dd HH:mm:ss";
                            String pattern2 = "hh:mm a dd MMM yyyy";

                            item.setLogDetails(toSe + DateFormatter.formatDate(jsonobj.getString("time_stamp"), pattern, pattern2));
                        } else {
                            item.setLogDetails("");
                        }

                        if (jsonobj.has("pass_left")) {
                            item.setPassLeft(jsonobj.getString("pass_left"));
                        } else {
                            item.setPassLeft("");
                        }
                        if (jsonobj.has("duo")) {
                            item.setDuo(jsonobj.getString("duo"));
                        } else {
                            item.setDuo("");
                        }


                        if (jsonobj.has("verify")) {
                            item.setVerify(jsonobj.getString("verify"));
                        } else {
                            item.setVerify("");
                        }

                        if (jsonobj.has("gym_id")) {
                            item.setGymId(jsonobj.getString("gym_id"));
                        } else {
                            item.setGymId("");
                        }
                        if (jsonobj.has("prefix_name")) {
                            item.setPrefixName(jsonobj.getString("prefix_name"));
                        } else {
                            item.setPrefixName("");
                        }

                        if (jsonobj.has("remark")) {
                            item.setRemark(jsonobj.getString("remark"));
                        } else {
                            item.setRemark("");
                        }

                        if (type.equalsIgnoreCase("PT") || type.equalsIgnoreCase("groupx") || type.equalsIgnoreCase("PTEXP") || type.equalsIgnoreCase("groupxexp")) {
                            item.setAmount(jsonobj.getString("plan_amount"));
                            item.setInvoiceNo(jsonobj.getString("invoice_no"));
                            item.setBatch("");
                        }

                        if (!type.equalsIgnoreCase("PT") && !type.equalsIgnoreCase("groupx") && !type.equalsIgnoreCase("PTEXP") && !type.equalsIgnoreCase("groupxexp")) {
                            item.setHomePhone(jsonobj.getString("home_phone"));
                            item.setDob(jsonobj.getString("dob"));
                            item.setGmail(jsonobj.getString("gmail"));
                            item.setAmount(jsonobj.getString("amount"));
                            item.setMarriageAnniversary(jsonobj.getString("marriage_anniversary"));
                            item.setDesignation(jsonobj.getString("designation"));
                            item.setEmergencyName(jsonobj.getString("emergency_name"));
                            item.setEmergencyPhone(jsonobj.getString("emergency_phone"));
                            item.setReferred(jsonobj.getString("referred"));
                            item.setCompanyName(jsonobj.getString("company_name"));
                            item.setCompGst(jsonobj.getString("comp_gst"));
                            item.setUid(jsonobj.getString("uid"));
                            item.setReceiptNo(jsonobj.getString("receipt_no"));
                            item.setReceiptPt(jsonobj.getString("receipt_pt"));
                            item.setBatch(jsonobj.getString("batch"));

                            item.setId1(jsonobj.getString("id1"));
                            item.setId2(jsonobj.getString("id2"));
                            item.setId3(jsonobj.getString("id3"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Appends to the list the current adapter holds, so notifyDataSetChanged below
                    // shows the new rows.
                    members.add(item);
                }
                memberListAdapter.notifyDataSetChanged();
                memberListAdapter.resetLoading();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page request is treated as the end of the data. loadMoreState is not
                // cleared here, so no further page is requested for this list until a header tap
                // resets it.
                AddMember.showMessage(MemberManagment.this, "Loading Data Completed", "s");
            }
        });

        // Same single-attempt policy and 500000 ms timeout as in loadMembers.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        getRequestQueue().add(jsonArrayRequest);

    }

    /**
     * Pull-to-refresh does nothing while the title marks search mode. Otherwise it reloads the
     * counts and then the list.
     */
    private void refreshMembers() {
        if (!getSupportActionBar().getTitle().equals("Search Member")) {
            loadDashboard(sType);
        }
    }

    /**
     * Collapses the filter buttons back onto the main one and restores its filter icon. It is
     * called by the main button and after any filter choice.
     */
    private void resetFilter() {
        isOpen = false;
        fab.setImageResource(R.drawable.ic_filter);
        fab_exp.animate().translationY(0);
        fab_live.animate().translationY(0);
        fab_total.animate().translationY(0);
    }

    /**
     * Fans the three buttons upward by growing offsets taken from dimension resources, so expired,
     * live and total stack above the main button in that order.
     */
    private void openFilter() {
        isOpen = true;
        fab.setImageResource(R.drawable.ic_close);
        fab_exp.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab_live.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        fab_total.animate().translationY(-getResources().getDimension(R.dimen.standard_155));

    }

    /**
     * Reloads only the member list for the current kind; the header counts are not refreshed.
     */
    @Override
    public void onPaymentDeleted() {
        loadMembers(sType);
    }

    /**
     * Dispatches on the text the adapter passes in menuName, using case-sensitive substring tests
     * in this order. For example, "Member A block" asks "Do you want to Block 'Member A' ?", and
     * Yes calls blockMember with id. " unblock" does not contain " block", so the first test does
     * not catch it.
     */
    @Override
    public void onAction(String id, String menuName) {
        if (menuName.contains(" block")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Block '" + menuName.replace(" block", "") + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    blockMember(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else if (menuName.contains(" unblock")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Unblock '" + menuName.replace(" unblock", "") + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    unblockMember(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // An empty id skips every confirmation and only reloads the dashboard and the list.
            if (id.equals("")) {
                loadDashboard(sType);
                restoreScrollPosition();
            } else if (menuName.contains(" addon")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setTitle("Confirm?");
                builder.setMessage("Do you want to Delete AddOn " + menuName.replace(" addon", "") + "' ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddon(id);
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else if (menuName.contains("giftdays")) {
                loadDashboard(sType);
                restoreScrollPosition();
            } else {
                // Any other text is taken as a request to delete the member, and the dialog shows
                // menuName as given.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setTitle("Confirm?");
                builder.setMessage("Do you want to Delete " + menuName + "' ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMember(id);
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }

    }

    /**
     * Posts a delete request to update_member.php, with the id, gym and logged-in user as query
     * parameters, under a progress dialog. On success the dashboard and list are reloaded, and a
     * reported error shows "error_msg" in a Snackbar. A network failure only closes the dialog.
     */
    private void deleteMember(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(userBaseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("gymid", gymSubscriptionID);
        builder.appendQueryParameter("log_by", loggedBy);
        String url = builder.build().toString();
        // appendQueryParameter already encodes the values. replaceAll only catches spaces that
        // came in with userBaseUrl, which Uri.parse leaves as they are.
        StringRequest jsonObjReq = new StringRequest(1, url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so the dialog closes even when reading the reply then
                        // fails.
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jObj = jsonResponseParser.getJsonObject();
                        try {
                            String error = jObj.getString("error");

                            if (error.equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Deleted Successfully", "s");
                                loadDashboard(sType);
                                // Runs right after the dashboard request is queued. loadDashboard
                                // restores the position again once the new header adapter is
                                // attached.
                                restoreScrollPosition();
                            } else {
                                String errorMsg = jObj.getString("error_msg");
                                Snackbar.make(mainll, errorMsg, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Same request and response handling as deleteMember, except that the id is sent under
     * "delete" to delete_addon.php.
     */
    private void deleteAddon(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(userBaseUrl + "/delete_addon.php").buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("gymid", gymSubscriptionID);
        builder.appendQueryParameter("log_by", loggedBy);
        String url = builder.build().toString();
        StringRequest jsonObjReq = new StringRequest(1, url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jObj = jsonResponseParser.getJsonObject();
                        try {
                            String error = jObj.getString("error");

                            if (error.equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Addon deleted Successfully", "s");
                                loadDashboard(sType);
                                restoreScrollPosition();
                            } else {
                                String errorMsg = jObj.getString("error_msg");
                                Snackbar.make(mainll, errorMsg, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Same flow as deleteMember against update_member.php, with the id sent under "block".
     */
    private void blockMember(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Blocking...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(userBaseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("block", id);
        builder.appendQueryParameter("gymid", gymSubscriptionID);
        builder.appendQueryParameter("log_by", loggedBy);
        String url = builder.build().toString();
        StringRequest jsonObjReq = new StringRequest(1, url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jObj = jsonResponseParser.getJsonObject();
                        try {
                            String error = jObj.getString("error");

                            if (error.equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Blocked Successfully", "s");
                                loadDashboard(sType);
                                restoreScrollPosition();
                            } else {
                                String errorMsg = jObj.getString("error_msg");
                                Snackbar.make(mainll, errorMsg, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        getRequestQueue().add(jsonObjReq);
    }


    /**
     * Same flow as deleteMember against update_member.php, with the id sent under "unblock".
     */
    private void unblockMember(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Unblocking...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(userBaseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("unblock", id);
        builder.appendQueryParameter("gymid", gymSubscriptionID);
        builder.appendQueryParameter("log_by", loggedBy);
        String url = builder.build().toString();
        StringRequest jsonObjReq = new StringRequest(1, url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jObj = jsonResponseParser.getJsonObject();
                        try {
                            String error = jObj.getString("error");

                            if (error.equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Unblocked Successfully", "s");
                                loadDashboard(sType);
                                restoreScrollPosition();
                            } else {
                                String errorMsg = jObj.getString("error_msg");
                                Snackbar.make(mainll, errorMsg, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        getRequestQueue().add(jsonObjReq);
    }
}
