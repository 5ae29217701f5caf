/*
 * Lists members in two ways. As an activity, it reads view_member.php one page at a time, starting
 * at page 1, and appends each page's rows, mapped by toMember, to the list its adapter is bound
 * to. A full page of 20 asks for the next page; a shorter page or an error ends the walk through
 * finished. The Export menu item turns whatever has been collected into CSV text for the share
 * sheet. The static showMembers and toMember are used by the other report screens on the same
 * layout to show a single reports.php list through ListLoader.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.ggmsmultigym.member.search.MemberSearchAdapter;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Member report: lists every member of the selected gym, reading view_member.php page by page
 * (20 a page) until a short page, and exports the list as CSV text through the share sheet.
 */
public class MemReport extends AppCompatActivity {

    String baseUrl, gymId, orgId;
    RecyclerView memberList;
    ProgressBar progressBar;
    TextView notFoundText;
    /**
     * Bound to the adapter once in onCreate. Pages only append to it, so notifyDataSetChanged is
     * enough to refresh the view, and Export sees every row loaded so far.
     */
    List<MemberRecord> members = new ArrayList<>();
    /**
     * Created by the first loadPage and stopped in onDestroy, so no page callbacks arrive after
     * the activity is gone.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Member Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");

        progressBar = findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        memberList = findViewById(R.id.rv_list);
        memberList.setAdapter(new MemberSearchAdapter(this, members));
        // Stays visible until finished runs at the end of the page walk.
        progressBar.setVisibility(View.VISIBLE);
        loadPage(1);
    }

    /**
     * The next page is requested only from the previous page's response, so pages arrive in order
     * and never overlap. For example, 45 members load as pages of 20, 20 and 5, and the short
     * third page ends the walk with 45 rows. With exactly 40 members, page 3 has 0 rows or fails,
     * and either ends the walk.
     */
    private void loadPage(final int page) {
        String url = baseUrl + "/view_member.php?page=" + page + "&gymid=" + gymId + "&org_id=" + orgId;
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    members.add(toMember(response.optJSONObject(i)));
                }
                memberList.getAdapter().notifyDataSetChanged();
                // 20 is the page size. Any page at least that long is taken as possibly not the
                // last one.
                if (response.length() >= 20) {
                    loadPage(page + 1);
                } else {
                    finished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server answers a page past the last one with an error.
                finished();
            }
        }));
    }

    private void finished() {
        progressBar.setVisibility(View.GONE);
        // The not-found text shows only when nothing at all was collected, including when page 1
        // itself fails.
        notFoundText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Lists the members that url (reports.php) answers in the rv_list of activity (a_manage_list). */
    public static void showMembers(final Activity activity, String url) {
        // The activity must already have set a content view that contains rv_list. ListLoader gets
        // the activity's root view and the URL, and calls back here with the parsed array.
        final RecyclerView memberList = activity.findViewById(R.id.rv_list);
        ListLoader.load(activity, activity.findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                // A new list and a new adapter are made for each response, so a repeated call,
                // such as for a new date range, replaces the rows instead of adding to them. The
                // row count is returned to ListLoader.
                List<MemberRecord> members = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    members.add(toMember(response.optJSONObject(i)));
                }
                memberList.setAdapter(new MemberSearchAdapter(activity, members));
                return members.size();
            }

            @Override
            public void failed() {
                // Clears the rows of an earlier query so they are not left on screen under a
                // failed one.
                memberList.setAdapter(null);
            }
        });
    }

    /** One member row of the member lists and reports, as the search adapter shows it. */
    public static MemberRecord toMember(JSONObject object) {
        // optString gives an empty string for a missing key, so a partial object still yields a
        // row.
        MemberRecord member = new MemberRecord();
        member.setId(object.optString("id"));
        member.setPrefixName(object.optString("prefix_name"));
        member.setMemId(object.optString("mem_id"));
        member.setMemberName(object.optString("member_name"));
        member.setCellPhone(object.optString("cell_phone"));
        member.setPlanName(object.optString("plan_name"));
        member.setStartDate(object.optString("start_date"));
        member.setExpiryDate(object.optString("expiry_date"));
        return member;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The export item is added in code under the resource id that onOptionsItemSelected
        // checks, and is always shown on the action bar.
        menu.add(0, R.id.menu_export, 0, "Export").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            // A header line followed by one line per loaded member, with the columns in header
            // order. The member ID column is the gym prefix written directly before the member id,
            // with no separator.
            StringBuilder csv = new StringBuilder("Member ID,Name,Mobile,Plan,Start Date,Expiry Date\n");
            for (MemberRecord m : members) {
                csv.append(m.getGymPrefix()).append(m.getMemberId()).append(',').append(m.getName()).append(',')
                        .append(m.getPhone()).append(',').append(m.getPlanName()).append(',')
                        .append(m.getStartDate()).append(',').append(m.getExpiryDate()).append('\n');
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Member Report");
            share.putExtra(Intent.EXTRA_TEXT, csv.toString());
            startActivity(Intent.createChooser(share, "Export Member Data"));
        }
        // Other items go to the superclass; the export branch also returns the superclass's
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so pending page requests do not call back into a finished activity.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
