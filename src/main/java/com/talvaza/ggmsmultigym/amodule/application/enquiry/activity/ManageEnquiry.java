/*
 * Shows the enquiry list with paging and a filter, and handles the delete action that rows report
 * through OnEnquiryActionListener. Each call to loadEnquiries swaps in a fresh list and adapter
 * and requests page 1. The adapter's load-more callback appends a placeholder row and asks
 * loadPage for the next page. Responses are matched to the list they were requested for, so a
 * reload discards late pages meant for the old list. A successful delete reloads, as does every
 * onResume, which also covers coming back from AddEnquiry.
 */
package com.talvaza.ggmsmultigym.amodule.application.enquiry.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.enquiry.adapter.EnquiryAdapter;
import com.talvaza.ggmsmultigym.feature.common.enquiry.model.Enquiry;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the gym's enquiries (view_enquiry.php), all of them page by page (20 a page) or only
 * today's follow-ups. Rows are EnquiryAdapter's (edit, delete, make member, SMS, follow-up
 * thread); the menu adds an enquiry (AddEnquiry). The list is reloaded on return.
 */
public class ManageEnquiry extends AppCompatActivity implements EnquiryAdapter.OnEnquiryActionListener {

    /**
     * Rows per server page; a page with fewer rows than this marks the end of the list.
     */
    static final int PAGE_SIZE = 20;
    /**
     * filter is sent as the "type" query value and is either "all" or "today".
     */
    String baseUrl, gymId, orgId, userId, filter = "all";
    /**
     * Last page loaded successfully; it is advanced only in the success listener.
     */
    int page = 1;
    /**
     * True from a request's start until its success or error, which blocks a second load-more
     * while one is pending.
     */
    boolean loadingPage;
    ProgressBar progressBar;
    TextView notFoundText;
    RecyclerView enquiryList;
    /**
     * Replaced, not cleared, on each reload; loadPage compares by identity against this reference
     * to spot stale responses.
     */
    List<Enquiry> enquiries = new ArrayList<>();
    EnquiryAdapter adapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Manage Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");
        // Owned by this screen and stopped in onDestroy, so list requests stop being dispatched
        // once it closes.
        requestQueue = Volley.newRequestQueue(this);

        progressBar = findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        enquiryList = findViewById(R.id.rv_list);
        findViewById(R.id.llFilter).setVisibility(View.VISIBLE);
        Spinner filterSpinner = findViewById(R.id.sp_filter);
        filterSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> filters = new ArrayAdapter<>(this, R.layout.spinner_item,
                new String[]{"All Enquiries", "Today's Follow-up"});
        filters.setDropDownViewResource(R.layout.spinner_item);
        filterSpinner.setAdapter(filters);
        // The dashboard's Today Followup tile opens on today's follow-ups.
        if ("today".equals(getIntent().getStringExtra("type"))) {
            // The spinner is set to index 1 before any listener exists, so it already matches the
            // filter.
            filter = "today";
            filterSpinner.setSelection(1);
        }
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String picked = position == 1 ? "today" : "all";
                // When the spinner first reports its selection, picked equals filter, so no extra
                // load starts and onResume does the only initial load.
                if (!picked.equals(filter)) {
                    filter = picked;
                    loadEnquiries();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first load, since onCreate never loads. Returning from AddEnquiry or
        // another screen refreshes the list from page 1.
        loadEnquiries();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /** Starts the list again from page 1 for the current filter. */
    void loadEnquiries() {
        page = 1;
        // A new list object rather than clear(), so callbacks still holding the old list see it
        // differ from enquiries and drop their result.
        enquiries = new ArrayList<>();
        adapter = new EnquiryAdapter(this, enquiries, filter, this, enquiryList);
        adapter.setLoadMoreListener(new EnquiryAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only the full list pages; a short page means all enquiries are shown.
                if (filter.equals("all") && !loadingPage && enquiries.size() >= page * PAGE_SIZE) {
                    // The null entry stands for the loading row, and finishPage removes it when
                    // the page answers. For example, page 1 with 20 rows gives 20 >= 1 * 20, so
                    // page 2 is requested; if page 2 brings 7 rows, 27 < 40 and no further page is
                    // asked for.
                    enquiries.add(null);
                    adapter.notifyItemInserted(enquiries.size() - 1);
                    loadPage(page + 1);
                }
            }
        });
        enquiryList.setAdapter(adapter);
        // The progress bar is used for the first page only; later pages show the null row instead.
        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        loadPage(1);
    }

    private void loadPage(final int pageNo) {
        loadingPage = true;
        // Captures the list this request belongs to; after a reload, target differs from enquiries
        // and both callbacks return without touching the screen.
        final List<Enquiry> target = enquiries;
        // In "today" mode only page 1 is ever requested, because onLoadMore requires the "all"
        // filter.
        String url = baseUrl + "/view_enquiry.php?type=" + filter + "&page=" + pageNo + "&gymid=" + gymId + "&org_id=" + orgId;
        requestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (target != enquiries) {
                    return;
                }
                // finishPage runs before rows are appended, so the loading row is dropped first
                // and the new rows follow the last real one.
                finishPage();
                adapter.resetLoadingMore();
                for (int i = 0; i < response.length(); i++) {
                    enquiries.add(toEnquiry(response.optJSONObject(i)));
                }
                // The page number advances only after rows arrive, so the size check in onLoadMore
                // compares against pages actually loaded.
                page = pageNo;
                adapter.notifyDataSetChanged();
                // The not-found text shows only when the list is still empty after this page.
                notFoundText.setVisibility(enquiries.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (target != enquiries) {
                    return;
                }
                finishPage();
                // Refreshes the list so a removed loading row disappears; rows already shown stay.
                adapter.notifyDataSetChanged();
                notFoundText.setVisibility(enquiries.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }));
    }

    /**
     * Takes away the loading row of a next page, if there is one. Only a page that arrived lets
     * the list ask for another; after an error paging stops until the list is loaded again.
     */
    private void finishPage() {
        loadingPage = false;
        progressBar.setVisibility(View.GONE);
        // Only a trailing null is removed, so a list holding just real rows is left as it is.
        if (!enquiries.isEmpty() && enquiries.get(enquiries.size() - 1) == null) {
            enquiries.remove(enquiries.size() - 1);
        }
    }

    /**
     * Maps one response object to an Enquiry; optString gives "" for any missing key. Being
     * static, it uses no screen state.
     */
    static Enquiry toEnquiry(JSONObject object) {
        Enquiry enquiry = new Enquiry();
        enquiry.setId(object.optString("id"));
        enquiry.setEnquiryDate(object.optString("enquiry_date"));
        enquiry.setName(object.optString("name"));
        enquiry.setCellPhone(object.optString("cell_phone"));
        enquiry.setAddress(object.optString("address"));
        enquiry.setEmail(object.optString("email"));
        enquiry.setSource(object.optString("source"));
        enquiry.setStatus(object.optString("status"));
        enquiry.setPlanId(object.optString("plan_id"));
        enquiry.setRemark(object.optString("remark"));
        enquiry.setFollowupDate(object.optString("followup_date"));
        enquiry.setLastResponse(object.optString("last_response"));
        enquiry.setUserId(object.optString("user_id"));
        enquiry.setOrgId(object.optString("org_id"));
        return enquiry;
    }

    @Override
    public void onDeleteEnquiry(final String enquiryId, String enquiryName) {
        // Asks for confirmation first; with setCancelable(false), neither Back nor an outside tap
        // dismisses the dialog, only Yes or No.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Do you want to Delete '" + enquiryName + "' ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEnquiry(enquiryId);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false).show();
    }

    private void deleteEnquiry(final String enquiryId) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/delete_enquiry.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject object = new JsonResponseParser(response).getJsonObject();
                        try {
                            if (object.getString("error").equals("false")) {
                                AddMember.showMessage(ManageEnquiry.this, object.getString("msg"), "s");
                                // After a successful delete, the whole list is reloaded from page
                                // 1 rather than the row being removed locally.
                                loadEnquiries();
                            } else {
                                AddMember.showMessage(ManageEnquiry.this, object.getString("error_msg"), "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AddMember.showMessage(ManageEnquiry.this, "Something went wrong", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", enquiryId);
                params.put("gymid", gymId);
                params.put("org_id", orgId);
                params.put("log_by", userId);
                return params;
            }
        };
        // This request goes on a newly created queue, not requestQueue, so stopping requestQueue
        // in onDestroy does not affect it.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code with an id from resources and always shows in the toolbar.
        menu.add(0, R.id.menu_addEnquiry, 0, "Add Enquiry").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addEnquiry) {
            // a gym has to be chosen first, as for adding a member
            if (orgId.contains("all")) {
                // Any orgId containing "all" keeps the form closed and shows this info message
                // instead.
                AddMember.showMessage(this, "Please select an organisation to add an enquiry", "i");
            } else {
                startActivity(new Intent(this, AddEnquiry.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
