/*
 * An Android screen for an organisation's gym that lists exercise assignments from the server and
 * lets the user add, edit or delete one. onCreate reads the session values and calls
 * loadAssignedExercises, which fills the list. The add menu item and the list adapter's callback
 * both open showAssignSheet. That sheet runs a chain of requests: loadMembers, then
 * loadExerciseCategories, then setupCategorySpinnerListener. The spinners record their choices in
 * fields, and Submit calls saveAssignment, which reloads the list on success. The sheet's views,
 * the chosen member and category, and selectedExerciseIds with its text form live in fields, and
 * each time a sheet opens they are replaced or reset.
 */
package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.core.application.exercise.adapter.AssignedAdapter;
import com.talvaza.ggmsmultigym.core.application.exercise.adapter.AssignedExercise;
import com.talvaza.ggmsmultigym.core.application.exercise.adapter.ExerciseAdapter2;
import com.talvaza.ggmsmultigym.core.application.exercise.adapter.ExerciseItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both adapters it creates. AssignedAdapter reports row actions through
 * onAssignedItemAction. ExerciseAdapter2 reports checkbox changes through onExerciseSelected and
 * onExerciseDeselected.
 */
public class AssignExcersice extends AppCompatActivity implements AssignedAdapter.AssignedItemListener, ExerciseAdapter2.ExerciseSelectListener, ExerciseAdapter2.ExerciseClickListener {

    RecyclerView assignedRecycler, exerciseRecycler;

    /**
     * These belong to the bottom sheet that was opened most recently. showAssignSheet assigns them
     * again on every open, and the category listener changes their visibility.
     */
    RelativeLayout videoLayout, workoutLayout;
    AssignedAdapter assignedAdapter;
    ProgressDialog progressDialog;
    /**
     * Runs in step with categoryNames, categoryKeys and categoryWorkouts: index i in each refers
     * to the same category. Index 0 is a null placeholder for the prompt entry.
     */
    ArrayList<List<ExerciseItem>> exerciseGroups = new ArrayList<>();
    List<AssignedExercise> assignedExercises;
    /**
     * The category lists, and likewise memberNames and memberIds, are parallel lists indexed by
     * spinner position. Index 0 holds the prompt text with an empty key or id.
     */
    List<String> categoryNames, categoryKeys, categoryWorkouts, memberNames, memberIds;
    List<ExerciseItem> exercises;
    /**
     * baseUrl, permission, gymId, userId and orgId come from the session preferences. The
     * selected* values are written only by the two spinner listeners.
     */
    String baseUrl, permission, gymId, userId, orgId, selectedCategoryKey, selectedCategoryName, selectedMemberId, selectedMemberName;
    ArrayAdapter<String> memberAdapter, categoryAdapter;

    BottomSheetDialog bottomSheetDialog;
    TextView workoutText;
    LinearLayout mainLayout;
    /**
     * Ids of the exercises checked in the current sheet. The same list object is handed to
     * ExerciseAdapter2, and the category listener replaces it on every selection.
     */
    private List<String> selectedExerciseIds;
    /**
     * Each id followed by a comma, for example "3,7," for ids 3 and 7. saveAssignment prefixes it
     * with "{," before sending.
     */
    String selectedExerciseIdsText = "";
    List<String> parsedExerciseIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_assign_exercise);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Assigned Exercise");
        mainLayout = findViewById(R.id.mainll);
        assignedRecycler = findViewById(R.id.rv_assignexercise);
        selectedExerciseIds = new ArrayList<>();
        // A missing key reads as an empty string, so a request URL would then be built with that
        // part empty.
        SharedPreferences preferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = preferences.getString("userBaseUrl", "");
        permission = preferences.getString("userPermission", "");
        gymId = preferences.getString("gymSubsID", "");
        userId = preferences.getString("userId", "");
        orgId = preferences.getString("selectedorgId", "");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        assignedRecycler.setLayoutManager(layoutManager);

        // Fetches the list as soon as the screen is created. Later reloads happen only after a
        // successful save or delete.
        loadAssignedExercises();


    }


    /**
     * Hides the list and shows a fresh progress dialog, then GETs the plan list for the gym and
     * organisation. It builds one AssignedExercise per array element and installs a new
     * AssignedAdapter each time instead of updating the old one. An empty array gives an empty,
     * visible list.
     */
    private void loadAssignedExercises() {

        assignedRecycler.setVisibility(View.GONE);
        assignedExercises = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        String ROOT_URL = baseUrl + "/view_aexeplan.php?gymid=" + gymId + "&org_id="+orgId;

        Request<JSONArray> request = new JsonArrayRequest(ROOT_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonarray) {

                        assignedRecycler.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            AssignedExercise assignedExercise = new AssignedExercise();

                            // If a key is missing, the exception is logged and the partly filled
                            // object is still added below. That row then shows only the fields set
                            // before the missing key.
                            try {

                                JSONObject object = jsonarray.getJSONObject(i);

                                assignedExercise.setId(object.getString("id"));
                                assignedExercise.setGymId(object.getString("gym_id"));
                                assignedExercise.setDate(object.getString("date"));
                                assignedExercise.setMemberName(object.getString("member_name"));
                                assignedExercise.setMemberId(object.getString("member_id"));
                                assignedExercise.setCategoryName(object.getString("category_name"));
                                assignedExercise.setCategory(object.getString("category"));
                                assignedExercise.setWorkout(object.getString("workout"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            assignedExercises.add(assignedExercise);
                        }

                        assignedAdapter = new AssignedAdapter(AssignExcersice.this,
                                assignedExercises, AssignExcersice.this);
                        assignedRecycler.setAdapter(assignedAdapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The list stays hidden on failure, because only the success path makes it
                        // visible again.
                        progressDialog.dismiss();
                        AddMember.showMessage(AssignExcersice.this, "No data Found", "e");

                    }
                });

        // Allows up to 500000 ms (about 8.3 minutes) per attempt. retry rethrows at once, so the
        // first timeout or failure goes straight to the error listener. The large retry count
        // returned here never causes a second attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }


            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });

        VolleyQueue.get(this).add(request);

    }

    /**
     * Fills the category spinner from the exercise-plan endpoint. Each category brings its display
     * name, key, workout HTML and exercise list, and all four lists are kept index-aligned with
     * spinner positions. When a key equals savedCatgName, that category is preselected and the
     * spinner is locked. Only then is the selection listener attached.
     */
    private void loadExerciseCategories(ProgressBar pbar, Spinner sp, String savedCatgName, String savedWorkout) {
        categoryNames = new ArrayList<>();
        categoryKeys = new ArrayList<>();
        categoryWorkouts = new ArrayList<>();
        // Reset together with the other three lists so that the indexes stay aligned when the
        // sheet is opened again.
        exerciseGroups = new ArrayList<>();

        String ROOT_URL = baseUrl + "/view_exerciseplan.php?gymid=" + gymId + "&org_id="+orgId;
        JsonArrayRequest request = new JsonArrayRequest(ROOT_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        // Hides the progress bar that loadMembers showed, because this request
                        // ends the chain.
                        pbar.setVisibility(View.GONE);
                        String selectedname = null;

                        // The placeholder takes index 0 in all four lists. Its empty key and null
                        // group make the category listener hide the exercise grid, and its name is
                        // what the submit check rejects.
                        categoryNames.add("Select Exercise Category");
                        categoryKeys.add("");
                        categoryWorkouts.add("");
                        exerciseGroups.add(null);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {

                                JSONObject object = jsonArray.getJSONObject(i);

                                // Matching is done on the key, but the display name is kept,
                                // because the adapter below is searched by display name. A new
                                // assignment passes an empty savedCatgName, so nothing is
                                // preselected unless some key is itself empty.
                                if (savedCatgName.equals(object.getString("workout_name"))) {
                                    selectedname = object.getString("workout_namee");
                                }

                                categoryNames.add(object.getString("workout_namee"));
                                categoryKeys.add(object.getString("workout_name"));
                                categoryWorkouts.add(object.getString("workout"));

                                // A new list is made for each category so that groups don't share
                                // items. When the loop ends, the field still points to the last
                                // category's list.
                                exercises = new ArrayList<>();
                                JSONArray itemArray = object.getJSONArray("items");
                                for (int j = 0; j < itemArray.length(); j++) {
                                    // This line sits outside the inner try. A non-object item
                                    // throws to the outer catch, which gives the whole category a
                                    // null group, while its name, key and workout are already
                                    // added.
                                    JSONObject jsonObject = itemArray.getJSONObject(j);
                                    try {
                                        ExerciseItem groupItem = new ExerciseItem();
                                        groupItem.setId(jsonObject.getString("id"));
                                        groupItem.setTitle(jsonObject.getString("title"));
                                        groupItem.setUrl(jsonObject.getString("url"));
                                        groupItem.setDescription(jsonObject.getString("discription"));
                                        exercises.add(groupItem);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                exerciseGroups.add(exercises);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Keeps exerciseGroups the same length as the name lists when a
                                // category has no "items" array. The category then shows with no
                                // exercise grid.
                                exerciseGroups.add(null);
                            }
                        }

                        categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                        sp.setAdapter(categoryAdapter);

                        // selectedname is set only when editing and a key matched. getPosition
                        // returns the first equal display name. Disabling the spinner stops the
                        // category from being changed during an edit.
                        if (selectedname != null) {
                            int spinnerPosition = categoryAdapter.getPosition(selectedname);
                            sp.setSelection(spinnerPosition);
                            sp.setEnabled(false);
                        }

                        // Attached only after all four lists are filled, so the listener always
                        // reads complete lists.
                        setupCategorySpinnerListener(sp, savedWorkout);


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure only the placeholder is offered and no listener is attached.
                        // selectedCategoryName therefore stays at its prompt value, and Submit
                        // reports "Select Exercise Category".
                        pbar.setVisibility(View.GONE);
                        categoryNames.add("Select Exercise Category");
                        categoryKeys.add("");
                        categoryWorkouts.add("");
                        exerciseGroups.add(null);

                        categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                        sp.setAdapter(categoryAdapter);
                    }
                });

        VolleyQueue.get(this).add(request);

    }

    /**
     * Shows the progress bar and GETs the organisation's members. Each member is listed as
     * "member_name (mem_id)" with its record id in the same position, and the one whose id equals
     * savedmemId is preselected. Categories are requested only after this succeeds. The sheet's
     * workout argument arrives here as savedCatgname and its exerciseIds as savedWorkout.
     */
    private void loadMembers(ProgressBar pbar, final CustomSearchableSpinner memnames, final CustomSearchableSpinner exercisecat, String savedmemId, String savedCatgname, String savedWorkout) {
        memberNames = new ArrayList<>();
        memberIds = new ArrayList<>();


        String ROOT_URL = baseUrl + "/view_member.php?type=othMem&gymid=" + gymId + "&org_id="+orgId;

        pbar.setVisibility(View.VISIBLE);

        Request<JSONArray> request = new JsonArrayRequest(ROOT_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonarray) {

                        String selectedname = null;
                        memberNames.add("Select Member");
                        memberIds.add("");

                        for (int i = 0; i < jsonarray.length(); i++) {
                            try {

                                JSONObject object = jsonarray.getJSONObject(i);

                                // For example, a record with member_name X and mem_id 5 is listed
                                // as "X (5)". That text is what getPosition searches for below.
                                if (savedmemId.equals(object.getString("id"))) {
                                    selectedname = object.getString("member_name") + " (" + object.getString("mem_id") + ")";
                                }

                                // A record missing a key is skipped by the catch. Because both
                                // adds happen after every read, memberNames and memberIds stay
                                // aligned.
                                memberNames.add(object.getString("member_name") + " (" + object.getString("mem_id") + ")");
                                memberIds.add(object.getString("id"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        memberAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, memberNames);
                        memberAdapter.setDropDownViewResource(R.layout.spinner_item);
                        memnames.setAdapter(memberAdapter);

                        // The listener is set before the preselection, unlike the category
                        // spinner, and the member spinner is not locked while editing.
                        setupMemberSpinnerListener(memnames);

                        if (selectedname != null) {
                            int spinnerPosition = memberAdapter.getPosition(selectedname);
                            memnames.setSelection(spinnerPosition);
                        }

                        // Reuses the same progress bar, which stays visible until the category
                        // request finishes.
                        loadExerciseCategories(pbar, exercisecat, savedCatgname, savedWorkout);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the category request is never made and no member listener is
                        // attached. Submit then stops at "Select Member Name".
                        pbar.setVisibility(View.GONE);
                        memberNames.add("Select Member");
                        memberIds.add("");

                        memberAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, memberNames);
                        memberAdapter.setDropDownViewResource(R.layout.spinner_item);
                        memnames.setAdapter(memberAdapter);

                    }
                });


        // Uses the same single-attempt policy as loadAssignedExercises.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyerror) throws VolleyError {
                throw volleyerror;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });

        VolleyQueue.get(this).add(request);


    }

    /**
     * Records the display name and id at the chosen position. Position 0 gives "Select Member" and
     * an empty id, which the submit check rejects by name.
     */
    private void setupMemberSpinnerListener(Spinner memberSpinner) {
        // Set up the item selection listener for the spinner
        memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMemberName = memberNames.get(position);
                selectedMemberId = memberIds.get(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * On each category choice this stores the name and key and renders the workout HTML into the
     * sheet. It then rebuilds the exercise grid, checking any exercises listed in savedWorkout.
     */
    private void setupCategorySpinnerListener(Spinner spinner, String savedWorkout) {
        // Set up the item selection listener for the spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryName = categoryNames.get(position);
                selectedCategoryKey = categoryKeys.get(position);
                String workout = categoryWorkouts.get(position);

                List<ExerciseItem> exercises = exerciseGroups.get(position);


                // The single-argument Html.fromHtml is deprecated from API 24, so the flag form is
                // used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    workoutText.setText(Html.fromHtml(workout, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    workoutText.setText(Html.fromHtml(workout));
                }


                // New lists on every selection mean a change of category drops the checks from the
                // previous one. The adapter below receives this new list.
                selectedExerciseIds = new ArrayList<>();
                parsedExerciseIds = new ArrayList<>();


                // The placeholder at position 0 fails this test through its null group and empty
                // key. So does a category with no exercises.
                if (exercises != null && exercises.size() > 0 && !selectedCategoryKey.equals("")) {
                    videoLayout.setVisibility(View.VISIBLE);

                    if (!workout.equals(""))
                        workoutLayout.setVisibility(View.VISIBLE);

                    if (!savedWorkout.equals("")) {
                        // For example, "{,3,7," becomes "3,7," after the prefix is removed. split
                        // then gives ["3","7"], because String.split drops trailing empty strings.
                        String[] array = savedWorkout.replace("{,", "").split(",");

                        for (int i = 0; i < array.length; i++) {
                            parsedExerciseIds.add(array[i]);
                        }

                        // Keeps only the saved ids that belong to this category, in the order of
                        // the exercise list.
                        for (int i = 0; i < exercises.size(); i++) {

                            for (int j = 0; j < parsedExerciseIds.size(); j++) {
                                if (parsedExerciseIds.get(j).equals(exercises.get(i).getId())) {
                                    selectedExerciseIds.add(exercises.get(i).getId());
                                }
                            }
                        }
                    }

                    // Rebuilds the text at once so that saving without touching a checkbox still
                    // sends the preselected ids.
                    updateExerciseIdText(selectedExerciseIds, "add");

                    // Two-column grid. The adapter gets the live selectedExerciseIds list so that
                    // it can show which exercises start checked.
                    GridLayoutManager layoutManager = new GridLayoutManager(AssignExcersice.this, 2);
                    exerciseRecycler.setLayoutManager(layoutManager);
                    ExerciseAdapter2 adapter = new ExerciseAdapter2(AssignExcersice.this, exercises, AssignExcersice.this, "assign", AssignExcersice.this, selectedExerciseIds);
                    exerciseRecycler.setAdapter(adapter);
                } else {
                    videoLayout.setVisibility(View.GONE);
                    if (workout.equals(""))
                        workoutLayout.setVisibility(View.GONE);
                    else
                        workoutLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A non-empty id sends an update, with the row's own org_id in memorgId. An empty id sends an
     * add, with the session orgId. Both POST with every value in the query string and no body. A
     * reply whose "error" is "false" closes the sheet and reloads the list; otherwise the server's
     * error_msg is shown.
     */
    private void saveAssignment(String id, String memorgId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();

        String ROOT_URL;

        Uri.Builder builder;

        if (!id.equalsIgnoreCase("")) {
            ROOT_URL = baseUrl + "/update_assignexe.php";

            builder = Uri.parse(ROOT_URL).buildUpon();
            builder.appendQueryParameter("edit", id);
            builder.appendQueryParameter("org_id", memorgId);
        } else {
            ROOT_URL = baseUrl + "/addassign_exercise.php";
            builder = Uri.parse(ROOT_URL).buildUpon();
            builder.appendQueryParameter("org_id", orgId);
        }


        builder.appendQueryParameter("member_id", selectedMemberId);
        builder.appendQueryParameter("category", selectedCategoryKey);
        // The "{," prefix is the format that the category listener strips when it parses saved ids
        // back. For example, "3,7," is sent as "{,3,7,".
        builder.appendQueryParameter("workout", "{," + selectedExerciseIdsText);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        String unencodedUrl = builder.build().toString();

        StringRequest request = new StringRequest(Request.Method.POST, unencodedUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject object = jsonResponseParser.getJsonObject();

                        try {
                            // If "error" or "error_msg" is missing, the exception is only logged,
                            // so no message appears and the sheet stays open.
                            if (object.getString("error").equals("false")) {

                                AddMember.showMessage(AssignExcersice.this, "Exercise Assigned Successfully", "s");
                                bottomSheetDialog.dismiss();
                                loadAssignedExercises();


                            } else {
                                String msg = object.getString("error_msg");
                                AddMember.showMessage(AssignExcersice.this, msg, "e");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog. The sheet stays open, so the
                        // user can submit again.
                        progressDialog.dismiss();
                    }
                }) {
        };

        VolleyQueue.get(this).add(request);
    }

    /**
     * POSTs the delete request with the row id, gym and user in the query string. On success the
     * list is reloaded. A server error message is shown as a Snackbar on the main layout.
     */
    private void deleteAssignment(String id) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();


        String ROOT_URL;

        ROOT_URL = baseUrl + "/update_assignexe.php";

        Uri.Builder builder = Uri.parse(ROOT_URL).buildUpon();
        builder.appendQueryParameter("delete", id);


        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);
        String unencodedUrl = builder.build().toString();

        StringRequest request = new StringRequest(Request.Method.POST, unencodedUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject object = jsonResponseParser.getJsonObject();
                        try {
                            if (object.getString("error").equals("false")) {
                                AddMember.showMessage(AssignExcersice.this, "Deleted Successfully", "s");

                                loadAssignedExercises();
                            } else {

                                String msg = object.getString("error_msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
        };

        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // The commas on both sides make this match only the whole permission token, so a token at
        // the very start or end of the string without a surrounding comma is not matched. Without
        // the permission there is no add item, and the menu is still shown empty.
        if (permission.contains(",add_assworkout,")) {
            menuInflater.inflate(R.menu.menu_add_item, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The add item opens an empty sheet, meaning a new assignment. Up navigates to the parent
        // activity. Every item, including any unlisted one, is reported as handled.
        switch (item.getItemId()) {
            case R.id.menu_addItem:
                showAssignSheet("", "", "", "", "");
                break;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return true;
    }


    /**
     * Inflates a new sheet on each call and points the shared view fields at it, so the spinner
     * listeners write into this sheet. An empty assignId means a new assignment; otherwise saving
     * updates that row. Network loading starts before the dialog is shown.
     */
    private void showAssignSheet(String assignId, String memberId, String workout, String exerciseIds, String gymorgid) {
        // Creating the Bottom Sheet

        View sheetView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottomsheet_assignexercise, null);

        ProgressBar pbar = sheetView.findViewById(R.id.pbar);
        TextView tvTitle = sheetView.findViewById(R.id.tv_title);
        workoutText = sheetView.findViewById(R.id.tv_workout);
        CustomSearchableSpinner spUName = sheetView.findViewById(R.id.sp_uName);
        CustomSearchableSpinner spUCatName = sheetView.findViewById(R.id.sp_ucatName);

        spUName.setTitle("");
        spUCatName.setTitle("");

        exerciseRecycler = sheetView.findViewById(R.id.rv_videorv);

        videoLayout = sheetView.findViewById(R.id.rl_video);
        workoutLayout = sheetView.findViewById(R.id.rlworkout);

        videoLayout.setVisibility(View.GONE);
        workoutLayout.setVisibility(View.GONE);

        // Resets the choices to the prompt texts so that Submit is blocked until the spinner
        // listeners report real ones.
        selectedMemberName = "Select Member";
        selectedCategoryName = "Select Exercise Category";

        if (assignId.equalsIgnoreCase(""))
            tvTitle.setText("Assign Exercise");
        else
            tvTitle.setText("Update Assign Exercise");


        // Starts the request chain: members, then categories, then the category listener.
        loadMembers(pbar, spUName, spUCatName, memberId, workout, exerciseIds);

        View btnCancel = sheetView.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        View btnpreview = sheetView.findViewById(R.id.button_submit);
        btnpreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation compares the chosen names with the prompt texts, ignoring case.
                // gymorgid is used only on the update path, because saveAssignment takes the
                // session orgId for adds.
                if (selectedMemberName.equalsIgnoreCase("Select Member")) {
                    AddMember.showMessage(AssignExcersice.this, "Select Member Name", "e");
                } else if (selectedCategoryName.equalsIgnoreCase("Select Exercise Category")) {
                    AddMember.showMessage(AssignExcersice.this, "Select Exercise Category", "e");
                } else {
                    saveAssignment(assignId, gymorgid);
                }
            }
        });

        // Now configuring the dialog
        bottomSheetDialog = new BottomSheetDialog(this);
        // The field always holds the latest sheet, which is the one that Cancel and a successful
        // save dismiss.
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }


    @Override
    public void onExerciseSelected(String id) {
        // The adapter shares this list, and the text form is rebuilt after every change.
        selectedExerciseIds.add(id);
        updateExerciseIdText(selectedExerciseIds, "add");
    }

    @Override
    public void onExerciseDeselected(String id) {
        // This resolves to List.remove(Object), so the first equal id string is removed, not an
        // index.
        selectedExerciseIds.remove(id);
        updateExerciseIdText(selectedExerciseIds, "remove");
    }


    @Override
    public void onExerciseClick(String id, String menberid, String registrationdate, String status) {

    }


    // Rebuilds the comma-separated id list sent as the "workout" parameter
    private void updateExerciseIdText(List<String> list, String status) {
        // Both status values append each id followed by a comma. For example, ["3","7"] gives
        // "3,7,", and an empty list gives "".
        selectedExerciseIdsText = "";

        for (String id : list) {

            if (status.equals("add")) {
                selectedExerciseIdsText += id + ",";
            } else if (status.equals("remove")) {
                if (list.size() == 0)
                    selectedExerciseIdsText = "";

                selectedExerciseIdsText += id + ",";
            }

        }

    }


    @Override
    public void onAssignedItemAction(String id, String memberName, String workout, String flag, String ids, String orgId) {
        // Any flag containing "delete" asks for confirmation first. Any other flag opens the sheet
        // for editing with this row's id, so saving goes to the update endpoint with this row's
        // orgId.
        if (flag.contains("delete")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            alertDialogBuilder.setTitle("Confirm?");
            alertDialogBuilder.setMessage("Do you want to Delete Exercise for '" + memberName + "?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAssignment(id);
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Not cancellable, so only Yes or No can close the dialog, and only Yes deletes.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();

        } else {
            showAssignSheet(id, memberName, workout, ids, orgId);
        }
    }


}
