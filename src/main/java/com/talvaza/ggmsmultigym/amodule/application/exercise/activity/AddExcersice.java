/*
 * Lets a user add a new exercise or edit an existing one: a category chosen from a list fetched
 * from the server, a workout text and an optional list of video rows (title, URL, note). onCreate
 * reads session values and, when an ExerciseItem arrives in the "exData" extra, switches to update
 * mode and pre-fills the text, the selected category and the video rows. Submitting reads the
 * form, builds the video details string, validates, then sends either the add or the update
 * request with Volley. On a success reply it opens ManageExcersice and closes itself.
 */
package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.data.application.exercise.list.ExerciseAdapter;
import com.talvaza.ggmsmultigym.data.application.exercise.list.ExerciseItem;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExcersice extends AppCompatActivity {
    Spinner categorySpinner;
    EditText workoutEdit;
    TextView dateView;
    ProgressDialog progressDialog;
    /**
     * mode is "add" or "update" and picks the request sent on submit; editId is filled only from
     * the edited exercise, and categoryId stays "" until the spinner selects a real category.
     */
    String baseUrl, workoutText, dateText, gymId, logBy, mode = "", categoryName, editId = "", categoryId = "", orgId;
    ArrayList<String> categoryNames, categoryIds;
    ArrayAdapter<String> categoryAdapter;
    LinearLayout mainLayout, addMoreLayout, linkLayout;
    Button submitButton;
    CheckBox videoCheckBox;
    RecyclerView exerciseList;
    ExerciseItem exercise;
    ExerciseAdapter exerciseAdapter;
    List<ExerciseItem> exerciseItems;
    /**
     * Number of video rows, reused as the insert index when a blank row is appended.
     */
    int itemCount = 0;
    /**
     * Set by collectVideoDetails when the details string is made only of separator characters;
     * read by the submit checks.
     */
    boolean invalidVideoLink;
    String videoDetails = "";

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of passing the event to the superclass.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_exercise);

        // Server base URL, gym, user and organisation ids all come from the "appSession"
        // preferences and are sent with every request.
        SharedPreferences SP = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = SP.getString("userBaseUrl", "");
        gymId = SP.getString("gymSubsID", "");
        logBy = SP.getString("userId", "");
        orgId = SP.getString("selectedorgId", "");

        categorySpinner = findViewById(R.id.sp_ucatName);
        workoutEdit = findViewById(R.id.et_workout);
        dateView = findViewById(R.id.tv_eDate);
        mainLayout = findViewById(R.id.mainll);
        submitButton = findViewById(R.id.btn_submit);
        videoCheckBox = findViewById(R.id.chk_videos);
        linkLayout = findViewById(R.id.ll_link);
        linkLayout.setVisibility(View.GONE);
        addMoreLayout = findViewById(R.id.ll_addmore);
        exerciseList = findViewById(R.id.rv_dynamic);
        exerciseList.setHasFixedSize(true);
        exerciseItems = new ArrayList<>();


        // The presence of the serialized "exData" extra is what decides edit mode; without it the
        // screen is in add mode.
        if (getIntent().getSerializableExtra("exData") != null) {
            exercise = (ExerciseItem) getIntent().getSerializableExtra("exData");
            getSupportActionBar().setTitle("Edit Exercise");
            submitButton.setText("Update");
            mode = "update";
            if (exercise != null) {
                loadExerciseText();
                loadCategories(exercise.getCategoryName());
                if (exercise.getVideoLinks() != null) {
                    exerciseItems = exercise.getVideoLinks();
                    itemCount = exerciseItems.size();
                }
                // The checkbox is checked here, before its listener is attached below, so the
                // listener does not run and the link area has to be shown explicitly.
                if (itemCount > 0) {
                    videoCheckBox.setChecked(true);
                    linkLayout.setVisibility(View.VISIBLE);
                } else {
                    // An exercise without videos still gets one blank row so the list has a row to
                    // type into if the box is ticked later.
                    exerciseItems.add(itemCount, new ExerciseItem("", "", ""));
                }
                exerciseAdapter = new ExerciseAdapter(AddExcersice.this, exerciseItems, "add");
                exerciseList.setAdapter(exerciseAdapter);
            }
        } else {
            getSupportActionBar().setTitle("Add Exercise");
            submitButton.setText("Submit");
            mode = "add";
            loadCategories("");
            if (itemCount == 0) {
                // itemCount is always 0 in add mode, so a new exercise starts with exactly one
                // blank video row.
                exerciseItems.add(itemCount, new ExerciseItem("", "", ""));
            }
            exerciseAdapter = new ExerciseAdapter(AddExcersice.this, exerciseItems, "add");
            exerciseList.setAdapter(exerciseAdapter);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int id, long l) {
                // Names and ids are filled in step by position, so the spinner position maps
                // straight to the id; position 0 is the "Select Category" placeholder with id "",
                // which keeps categoryId empty.
                categoryId = categoryIds.get(id);
                categoryName = categoryNames.get(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateText = dateView.getText().toString().trim();
                workoutText = workoutEdit.getText().toString().trim();
                // Must run before the checks below because it sets videoDetails and
                // invalidVideoLink from the current rows.
                collectVideoDetails();

                // Checks run in order and only the first failure is shown; workout text may be
                // empty when video links are supplied instead.
                if (categoryId.equals("")) {
                    Snackbar.make(mainLayout, "Select Exercise Category", Snackbar.LENGTH_LONG).show();
                } else if (workoutText.equals("") && !videoCheckBox.isChecked()) {
                    Snackbar.make(mainLayout, "Enter Workout", Snackbar.LENGTH_LONG).show();
                } else if ((videoCheckBox.isChecked() == true) && (invalidVideoLink == true)) {
                    Snackbar.make(mainLayout, "Enter Video Title and URL", Snackbar.LENGTH_LONG).show();
                } else if (videoCheckBox.isChecked() == true && videoDetails.equals("")) {
                    Snackbar.make(mainLayout, "Enter Video Title and URL", Snackbar.LENGTH_LONG).show();
                } else {
                    if (mode.equals("add")) {
                        addExercise();
                    } else {
                        updateExercise();
                    }
                }
            }
        });

        videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // Only toggles visibility; the rows and their contents stay in exerciseItems
                    // while hidden.
                    linkLayout.setVisibility(View.VISIBLE);
                } else {
                    linkLayout.setVisibility(View.GONE);
                }
            }
        });

        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends at the end: with 2 rows, itemCount becomes 2, the blank row goes to
                // index 2, and the adapter is told of that single insertion before scrolling to
                // it.
                itemCount = exerciseItems.size();
                exerciseItems.add(itemCount, new ExerciseItem("", "", ""));
                exerciseAdapter.notifyItemInserted(itemCount);
                exerciseList.scrollToPosition(itemCount);
            }
        });
    }

    private void addExercise() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // The plain workout text is converted to HTML before sending, and loadExerciseText
        // converts it back with Html.fromHtml when editing.
        String newText = Html.toHtml(new SpannableString(workoutText));

        String urlEdit = baseUrl + "/add_exercise.php";
        Uri.Builder builder = Uri.parse(urlEdit).buildUpon();
        // The selected category id is sent under the "workout_name" parameter.
        builder.appendQueryParameter("workout_name", categoryId);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("workout", newText);
        builder.appendQueryParameter("log_by", logBy);
        builder.appendQueryParameter("org_id", orgId);
        if (videoCheckBox.isChecked() == true) {
            // Video details are sent only when the box is ticked, so unticking drops the rows from
            // the request even if they are filled.
            builder.appendQueryParameter("details", videoDetails);
        }
        String urladd = builder.build().toString();
        // appendQueryParameter already encodes its values, so this replacement only affects
        // literal spaces left elsewhere in the URL, such as in baseUrl.
        String url = urladd.replaceAll(" ", "%20");


        // 1 is the POST request method
        StringRequest stringRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject jsonobject = parser.getJsonObject();
                        try {
                            // The server reports success as the string "false" in "error"; any
                            // other value shows the server's "msg" text.
                            String error = jsonobject.getString("error");
                            if (error.equals("false")) {
                                AddMember.showMessage(AddExcersice.this, "Exercise Added Successfully", "s");
                                // On success the list screen is opened and this one finished, so
                                // Back does not return to the filled form.
                                Intent intent = new Intent(getBaseContext(), ManageExcersice.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String errorMsg = jsonobject.getString("msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the progress dialog; the form stays filled
                        // for another try.
                        progressDialog.dismiss();
                    }
                }
        ) {
        };

        VolleyQueue.get(AddExcersice.this).add(stringRequest);

    }


    private void updateExercise() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Updating...");
        progressDialog.show();
        String newText = Html.toHtml(new SpannableString(workoutText));

        String urlEdit = baseUrl + "/update_exercise.php";
        Uri.Builder builder = Uri.parse(urlEdit).buildUpon();
        // The update targets the record id taken from the edited exercise by loadExerciseText.
        builder.appendQueryParameter("edit", editId);
        builder.appendQueryParameter("workout_name", categoryId);
        builder.appendQueryParameter("workout", newText);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", logBy);
        // The update sends the organisation id stored on the exercise rather than the session's
        // selected organisation.
        builder.appendQueryParameter("org_id", exercise.getOrgId());
        if (videoCheckBox.isChecked() == true) {
            builder.appendQueryParameter("details", videoDetails);
        }
        String urladd = builder.build().toString();
        String url = urladd.replaceAll(" ", "%20");


        // 1 is the POST request method
        StringRequest stringRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject jsonobject = parser.getJsonObject();
                        try {
                            String error = jsonobject.getString("error");
                            if (error.equals("false")) {
                                AddMember.showMessage(AddExcersice.this, "Exercise Updated Successfully", "s");
                                Intent intent = new Intent(getBaseContext(), ManageExcersice.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Failure text for updates is read from "error_msg", unlike the
                                // add reply which uses "msg".
                                String errorMsg = jsonobject.getString("error_msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
        };

        VolleyQueue.get(AddExcersice.this).add(stringRequest);

    }

    // Joins the filled video rows as "title,url,note~" and flags details made only of separator characters.
    private void collectVideoDetails() {
        // Rows missing a title or a URL are skipped; the note may be empty. For one row "Squat",
        // "u", "" the loop builds "Squat,u,~" and the trailing trim leaves "Squat,u,".
        videoDetails = "";
        for (ExerciseItem ex : exerciseItems) {
            if (!ex.getVideoTitle().equalsIgnoreCase("") && !ex.getVideoUrl().equalsIgnoreCase("")) {
                videoDetails = videoDetails + ex.getVideoTitle() + "," + ex.getVideoUrl() + "," + ex.getVideoNote() + "~";
            }
        }
        String regex = "[";
        // Inside the brackets ",-/" is a range, so the class covers every character from comma
        // through slash plus the listed symbols and "~".
        String regexExp = ",-/@#$%^&_+=()" + "~";
        regexExp += "]+";
        regex += regexExp;
        // The match is tested before the final "~" is removed, so a string like ",,~" flags the
        // rows as invalid.
        invalidVideoLink = videoDetails.matches(regex);
        videoDetails = videoDetails.trim();
        // With two rows the result is "A,u1,n1~B,u2,n2": only the last "~" is removed, the inner
        // ones stay as row separators.
        videoDetails = trimTrailingComma(videoDetails);
    }


    private void loadExerciseText() {
        // Keeps the record id for updateExercise.
        editId = exercise.getId();
        String exercise_text = exercise.getWorkout();

        // On API level 24 and higher the compact flag mode is used; older versions use the
        // deprecated single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            workoutEdit.setText(Html.fromHtml(exercise_text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            workoutEdit.setText(Html.fromHtml(exercise_text));
        }
        // Places the cursor after the loaded text.
        workoutEdit.setSelection(workoutEdit.getText().length());
    }


    private void loadCategories(String selectedCategory) {
        categoryIds = new ArrayList<String>();
        categoryNames = new ArrayList<String>();

        // Categories are fetched for the current gym and organisation; the spinner is filled only
        // when the reply arrives.
        String url = baseUrl + "/view_exetcat.php?gymid=" + gymId + "&org_id=" + orgId;
        JsonArrayRequest arrayRequest = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        String existingCategory = null;
                        // The placeholder goes in first so it sits at position 0 in both lists,
                        // matching the empty id the submit check rejects.
                        categoryNames.add("Select Category");
                        categoryIds.add("");
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject categoryObject = response.getJSONObject(i);
                                // Matching is by category name, because the edited exercise
                                // carries the name, not the id.
                                if (selectedCategory.equals(categoryObject.getString("workout_cat"))) {
                                    existingCategory = categoryObject.getString("workout_cat");
                                }
                                categoryNames.add(categoryObject.getString("workout_cat"));
                                categoryIds.add(categoryObject.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        categoryAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                        categorySpinner.setAdapter(categoryAdapter);

                        // Preselection happens only when editing; if the stored name is not in the
                        // reply, the placeholder at position 0 is selected.
                        if (mode.equals("update")) {
                            if (existingCategory != null) {
                                int spinnerPosition = categoryAdapter.getPosition(existingCategory);
                                categorySpinner.setSelection(spinnerPosition);
                            } else {
                                int spinnerPosition = categoryAdapter.getPosition("Select Category");
                                categorySpinner.setSelection(spinnerPosition);
                            }
                        }

                        categorySpinner.setEnabled(true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the placeholder is added to the lists and an error
                        // message is shown.
                        categoryNames.add("Select Category");
                        categoryIds.add("");
                        AddMember.showMessage(AddExcersice.this, "Exercise Category not found", "e");
                    }
                }
        );
        VolleyQueue.get(AddExcersice.this).add(arrayRequest);

    }

    // Drops the last character (the trailing separator) and trims.
    public String trimTrailingComma(String input) {
        // An empty string comes back as "", so collectVideoDetails with no filled rows leaves
        // videoDetails empty.
        if (input == null || input.length() == 0) {
            return input.trim();
        }

        // Removes exactly one character whatever it is; the caller relies on that being the "~"
        // added after the last row.
        input = input.substring(0, input.length() - 1);
        return input.trim();
    }

}
