/*
 * Shows the diet plans assigned to gym members and lets staff add, edit or delete those
 * assignments through a remote PHP API reached with Volley. onCreate reads the session values
 * (base URL, gym, user, branch, permissions) from shared preferences, then loadAssignedDiets fills
 * the RecyclerView. Row taps come back through onAction, which either confirms a delete or opens
 * the bottom sheet. The sheet chains loadMembers and then loadDietCategories to fill its two
 * spinners. Spinner listeners store the current choice in the selected* fields, which submitDiet
 * reads to build its add or update request. A successful write reloads the list.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.diet.list.DietAssignAdapter;
import com.talvaza.ggmsmultigym.diet.list.DietAssignItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignDiet extends AppCompatActivity implements DietAssignAdapter.OnDietAssignActionListener {

    /**
     * Snackbar anchor for server error messages from submitDiet and deleteDiet.
     */
    LinearLayout mainLayout;
    /**
     * Shared by all requests; each call replaces it with a new dialog, and its callback dismisses
     * whichever dialog the field holds at that time.
     */
    ProgressDialog progressDialog;
    /**
     * Recreated on every showDietBottomSheet call; submitDiet dismisses it on success, so it must
     * be set before a submit can finish.
     */
    BottomSheetDialog bottomSheet;
    /**
     * Parallel lists indexed by spinner position: index 0 is the "Select Member" placeholder with
     * empty id and extra, and index i+1 holds response row i.
     */
    List<String> memberNames,memberIds,memberExtras;
    ArrayAdapter<String> memberAdapter;
    /**
     * Parallel lists like the member ones, with the "Select Diet Category" placeholder and an
     * empty id at index 0.
     */
    List<String> categoryNames,categoryIds;
    ArrayAdapter<String> categoryAdapter;
    /**
     * Written only by the spinner listeners and reset by showDietBottomSheet; submitDiet sends
     * selectedMemberId and the category name rather than its id.
     */
    String selectedMember, selectedMemberId, selectedMemberExtra, selectedCategoryId;
    /**
     * Placeholder text that doubles as the "nothing chosen" marker checked by the submit button.
     */
    String selectedCategory = "Select Diet Category";
    RecyclerView recyclerView;
    List<DietAssignItem> assignDiets;
    DietAssignAdapter assignDietAdapter;

    /**
     * Filled from the "appSession" preferences in onCreate; each defaults to an empty string when
     * the key is absent.
     */
    String baseUrl, permissions, gymId, logBy, orgId;

    private void setCategorySpinnerListener(Spinner sp_uParent)
    {
        sp_uParent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position indexes both lists at once, so names and ids must stay the same length
                // and order.
                selectedCategory = categoryNames.get(position);
                selectedCategoryId = categoryIds.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * An empty assignId means add mode and any other value means update mode. Add mode sends the
     * session orgId, while update mode sends the orgId passed in, which for an edit is the branch
     * stored on that row. On success it dismisses the sheet and reloads the whole list.
     */
    private void submitDiet(final String assignId, final String orgId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();

        Uri.Builder builder;
        if (!assignId.equalsIgnoreCase("")) {
            String apipath = baseUrl + "/update_assigndiet.php";
            builder = Uri.parse(apipath).buildUpon();
            builder.appendQueryParameter("edit", assignId);
            builder.appendQueryParameter("org_id", orgId);
        }
        else {
            String apipath = baseUrl + "/add_assigndiet.php";
            builder = Uri.parse(apipath).buildUpon();
            // this.orgId is the session branch field; the orgId parameter shadows it, so the
            // qualifier is what picks the session value here.
            builder.appendQueryParameter("org_id", this.orgId);
        }
        // Both modes send the same member, category name, gym and user, all as query parameters.
        builder.appendQueryParameter("member_id", selectedMemberId);
        builder.appendQueryParameter("category", selectedCategory);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", logBy);

        String endpath = builder.build().toString();

        // Volley method 1 is POST, but every value travels in the URL query string and the body
        // stays empty.
        StringRequest request = new StringRequest(1, endpath.replaceAll(" ", "%20"),new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                JSONObject object = new JsonResponseParser(response).getJsonObject();

                try {

                    // The server reports success as the string "false" in the "error" field; any
                    // other value is shown as a failure.
                    if (object.getString("error").equals("false"))
                    {
                        AddMember.showMessage(AssignDiet.this,"Diet Assigned Successfully","s");
                        bottomSheet.dismiss();
                        loadAssignedDiets();
                    }
                    else
                    {
                        // Add and update failures carry their text in "msg", unlike delete, which
                        // reads "error_msg".
                        String toastMsg = object.getString("msg");
                        Snackbar.make(mainLayout, toastMsg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures only close the dialog, leaving the sheet open so the user can
                // submit again.
                progressDialog.dismiss();
            }
        }) {

        };

        VolleyQueue.get(this).add(request);

    }

    /**
     * Removes one assignment by id through the same update endpoint, marked by the "delete"
     * parameter and with no org_id; a success reloads the list.
     */
    private void deleteDiet(final String assignId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Blocking...");
        progressDialog.show();

        String apipath = baseUrl + "/update_assigndiet.php";
        Uri.Builder builder = Uri.parse(apipath).buildUpon();
        builder.appendQueryParameter("delete", assignId);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", logBy);

        String endpath = builder.build().toString();

        StringRequest request = new StringRequest(1, endpath.replaceAll(" ", "%20"),new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                JSONObject object = new JsonResponseParser(response).getJsonObject();

                try {

                    if (object.getString("error").equals("false"))
                    {
                        AddMember.showMessage(AssignDiet.this,"Deleted Successfully","s");
                        loadAssignedDiets();
                    }
                    else
                    {
                        // Delete failures read "error_msg"; a missing key throws JSONException and
                        // falls into the catch below, which prints the trace.
                        String toastMsg = object.getString("error_msg");
                        Snackbar.make(mainLayout, toastMsg, Snackbar.LENGTH_LONG).show();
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

        VolleyQueue.get(this).add(request);

    }

    /**
     * Callback from DietAssignAdapter for a row. Any action string containing "delete" asks for
     * confirmation first; every other action opens the sheet prefilled with that row's member,
     * category and branch.
     */
    @Override
    public void onAction(String assignId, String memberId, String category, String orgId, String action)
    {
        if (action.contains("delete"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            // The prompt shows the member id, not the member's display name.
            builder.setMessage("Do you want to Delete diet for '" + memberId + "?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteDiet(assignId);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so only Yes or No closes the dialog, and only Yes starts the delete.
            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            showDietBottomSheet(assignId, memberId, category, orgId);
        }
    }

    /**
     * Builds a fresh sheet for each add or edit. In add mode, memberId and category are empty
     * strings, so neither spinner gets a preselection. In edit mode they select the row's current
     * member and category once both lists have loaded.
     */
    private void showDietBottomSheet(final String assignId, String memberId, final String category, final String orgId)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = inflater.inflate(R.layout.bottomsheet_assigndiet, null);

        ProgressBar pbar = sheetView.findViewById(R.id.pbar);
        TextView tv_title = sheetView.findViewById(R.id.tv_title);
        CustomSearchableSpinner sp_uName = sheetView.findViewById(R.id.sp_uName);
        Spinner sp_ucatName = sheetView.findViewById(R.id.sp_ucatName);

        sp_uName.setTitle("Select Member");

        // Clearing the previous choice stops a selection left over from an earlier sheet from
        // passing the submit checks before the new spinners report one.
        selectedMember = null;
        selectedCategory = "Select Diet Category";

        if (assignId.equalsIgnoreCase("")) {
            tv_title.setText("Assign Diet Plan");
        }
        else {
            tv_title.setText("Update Assign Diet Plan");
        }

        // Starts the member request, which then starts the category request; the progress bar
        // stays visible until the category callback hides it.
        loadMembers(pbar, sp_uName, sp_ucatName, memberId, category);

        sheetView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomSheet.dismiss();
            }
        });

        sheetView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // no member chosen yet while the list is loading or after it failed to load
                if (selectedMember == null || selectedMember.equalsIgnoreCase("Select Member"))
                {
                    AddMember.showMessage(AssignDiet.this, "Select Member Name", "e");
                }
                else if (selectedCategory.equalsIgnoreCase("Select Diet Category"))
                {
                    AddMember.showMessage(AssignDiet.this, "Select Diet Category", "e");
                }
                else
                {
                    submitDiet(assignId, orgId);
                }
            }
        });

        // Created after the listeners are attached; they reach it through the field at click time,
        // not at setup time.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    /**
     * Fetches every assignment for the session gym and branch, builds a new list and a new adapter
     * each time, and so replaces whatever the RecyclerView showed before.
     */
    private void loadAssignedDiets() {

        assignDiets = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        //Api Request START
        String apiURL = baseUrl + "/view_assigndiet.php?gymid=" + gymId + "&org_id=" + orgId;

        Request<JSONArray> request = new JsonArrayRequest(apiURL, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                progressDialog.dismiss();

                // Each array element becomes one row in server order; the adapter gets this
                // activity as its action listener.
                for (int i = 0; i < response.length(); i++) {

                    DietAssignItem item = new DietAssignItem();

                    try {
                        JSONObject res = response.getJSONObject(i);
                        item.setAssignId(res.getString("id"));
                        // Kept per row so that an edit sends back the branch the assignment
                        // belongs to rather than the current session branch.
                        item.setOrgId(res.getString("org_id")); // the row's branch, sent back as org_id on edit
                        item.setDate(res.getString("date"));
                        item.setName(res.getString("member_name"));
                        item.setMemberId(res.getString("member_id"));
                        item.setCategory(res.getString("category"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    assignDiets.add(item);
                }

                assignDietAdapter = new DietAssignAdapter(AssignDiet.this, assignDiets, AssignDiet.this);
                recyclerView.setAdapter(assignDietAdapter);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                // Any failure, including a bad response, shows "No data Found" and leaves the
                // previous adapter in place.
                AddMember.showMessage(AssignDiet.this,"No data Found","e");
            }
        });

        // Volley takes getCurrentTimeout in milliseconds, so each attempt may wait up to 500
        // seconds. Because retry rethrows at once, Volley gives up after the first failure and
        // never retries.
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
        //Api Request END

    }

    /**
     * Fills the category spinner and preselects the entry whose "diet_name" equals categoryName.
     * On failure it shows only the placeholder, and with that adapter the submit check always
     * rejects the sheet.
     */
    private void loadDietCategories(final ProgressBar pbar, final Spinner sp_ucatName, final String categoryName) {

        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();

        //Api Request START
        String apiURL = baseUrl + "/view_diet.php?gymid=" + gymId + "&org_id=" + orgId;

        JsonArrayRequest request = new JsonArrayRequest(apiURL, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                pbar.setVisibility(View.GONE);

                categoryNames.add("Select Diet Category");
                categoryIds.add("");
                String defaultSelect = null;

                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject res = response.getJSONObject(i);

                        // Matching is by exact, case-sensitive name, because rows store the
                        // category name rather than its id; an empty categoryName in add mode
                        // matches nothing.
                        if (categoryName.equals(res.getString("diet_name"))){
                            defaultSelect = res.getString("diet_name");
                        }

                        categoryNames.add(res.getString("diet_name"));
                        categoryIds.add(res.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                sp_ucatName.setAdapter(categoryAdapter);

                if (defaultSelect != null) {
                    // getPosition finds the first equal string, so with duplicate diet names the
                    // first one is selected; for example, if response row 2 matches, its position
                    // is 3 because of the placeholder.
                    int spinnerPosition = categoryAdapter.getPosition(defaultSelect);
                    sp_ucatName.setSelection(spinnerPosition);
                }

                // Attached after the adapter and selection are set; it keeps selectedCategory and
                // selectedCategoryId in step with the spinner position.
                setCategorySpinnerListener(sp_ucatName);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pbar.setVisibility(View.GONE);

                categoryNames.add("Select Diet Category");
                categoryIds.add("");

                categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                sp_ucatName.setAdapter(categoryAdapter);
            }
        });

        VolleyQueue.get(this).add(request);
        //Api Request END

    }

    /**
     * Loads the members of the session gym and branch into the searchable spinner and then chains
     * to loadDietCategories. The memberName parameter carries a member id and is compared with
     * each row's "id" field.
     */
    private void loadMembers(final ProgressBar pbar, final CustomSearchableSpinner sp_uName, final Spinner sp_ucatName, final String memberName, final String categoryName) {

        memberNames = new ArrayList<>();
        memberIds = new ArrayList<>();
        memberExtras = new ArrayList<>();

        pbar.setVisibility(View.VISIBLE);

        //Api Request START
        String apiURL = baseUrl + "/view_member.php?type=othMem&gymid=" + gymId + "&org_id=" + orgId;

        Request<JSONArray> request = new JsonArrayRequest(apiURL, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                // The placeholder goes first so that response row i lands at position i+1 in all
                // three lists.
                memberNames.add("Select Member");
                memberIds.add("");
                memberExtras.add("");
                String defaultSelect = null;

                for (int i = 0; i < response.length(); i++) {

                    JSONObject res;

                    try {

                        res = response.getJSONObject(i);

                        // The label is built the same way as the list entries, so getPosition can
                        // find it. For example, id "42" with member_name "A" and mem_id "M7"
                        // yields "A (M7)".
                        if (memberName.equals(res.getString("id"))){
                            defaultSelect = res.getString("member_name") + " (" + res.getString("mem_id") + ")";
                        }

                        memberNames.add(res.getString("member_name") + " (" + res.getString("mem_id") + ")");
                        memberIds.add(res.getString("id"));
                        memberExtras.add("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                memberAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, memberNames);
                memberAdapter.setDropDownViewResource(R.layout.spinner_item);
                sp_uName.setAdapter(memberAdapter);
                // The listener is set before setSelection, so the preselected edit member also
                // reaches selectedMember and selectedMemberId through it.
                setMemberSpinnerListener(sp_uName);

                if (defaultSelect != null) {
                    int spinnerPosition = memberAdapter.getPosition(defaultSelect);
                    sp_uName.setSelection(spinnerPosition);
                }
                // Categories load only after members succeed; in the error path below no category
                // request is made, and the category spinner gets no adapter from this flow.
                loadDietCategories(pbar,sp_ucatName, categoryName);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pbar.setVisibility(View.GONE);

                memberNames.add("Select Member");
                memberIds.add("");
                memberExtras.add("");

                memberAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, memberNames);
                memberAdapter.setDropDownViewResource(R.layout.spinner_item);
                sp_uName.setAdapter(memberAdapter);

            }
        });

        // Same policy as loadAssignedDiets: one attempt of up to 500 seconds, with no retry.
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
        //Api Request END

    }

    private void setMemberSpinnerListener(final Spinner sp)
    {
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // A position of 0 stores the placeholder text and an empty id, which the submit
                // check treats as no member chosen.
                selectedMember = memberNames.get(position);
                selectedMemberId = memberIds.get(position);
                selectedMemberExtra = memberExtras.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_assign_diet);

        // getSupportActionBar is dereferenced directly, so this layout depends on the theme from
        // applyTheme providing an action bar.
        this.getSupportActionBar().setTitle("Assigned Diet");

        mainLayout = findViewById(R.id.mainll);
        recyclerView = findViewById(R.id.rv_assignDiet);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl","");
        permissions = pref.getString("userPermission","");
        gymId = pref.getString("gymSubsID","");
        logBy = pref.getString("userId","");
        orgId = pref.getString("selectedorgId","");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The first list load runs once per creation; later loads come only from successful adds,
        // updates or deletes.
        loadAssignedDiets();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater mi = getMenuInflater();
        // Permissions are matched as a comma-wrapped token, so the stored string must include the
        // surrounding commas for the add menu to appear.
        if (permissions.contains(",add_assdiet,")) {
            mi.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            // Opens the sheet in add mode; empty strings select nothing, and submitDiet ignores
            // the empty orgId in favour of the session branch.
            case R.id.menu_addItem:

                String assignId = "";
                String memberId = "";
                String category = "";
                String orgId = "";
                showDietBottomSheet(assignId, memberId, category, orgId);

                return true;

            default:
                // Unknown items are still reported as handled, so they are not passed on to the
                // superclass.
                return true;
        }
    }

}
