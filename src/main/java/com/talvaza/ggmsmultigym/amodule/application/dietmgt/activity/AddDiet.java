/*
 * Screen for creating or editing a gym diet plan of up to eight timed meal slots, each with a
 * time, quantity and food, plus a comments field and a prescribed field. onCreate reads session
 * values from shared preferences, shows or hides parts of the layout depending on the app's
 * package name, and chooses add or update mode by whether a serialized DietItem came in the
 * intent; in update mode fillForm copies that item into the views. The submit button copies every
 * view into the String fields, and submitDiet then sends those fields to the server through the
 * Volley queue. On success, or on back press, the screen returns to ManageDiet.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.diet.list.DietItem;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDiet extends AppCompatActivity {

    /**
     * Reassigned on every call to showTimePicker, so it only ever refers to the most recently
     * opened dialog.
     */
    TimePickerDialog timePicker;
    /**
     * Set to the current hour of day just before a picker opens, so the dialog starts at the
     * current time rather than at the time already shown in the row.
     */
    private int hour;
    private int minute;
    LinearLayout layout7;
    LinearLayout layout8;
    Button submitButton;
    LinearLayout mainLayout;
    String baseUrl;
    ProgressDialog progressDialog;
    EditText fullDietInput, dietCategoryInput;
    LinearLayout timeLayout, directLayout;
    EditText qty1Input, food1Input, qty2Input, food2Input, qty3Input, food3Input, qty4Input, food4Input;
    EditText qty5Input, food5Input, qty6Input, food6Input, qty7Input, food7Input, qty8Input, food8Input, commentInput, prescribedInput;
    TextView timeView1, timeView2, timeView3, timeView4, timeView5, timeView6, timeView7, timeView8;
    String gymId, logBy, orgId;
    String dietName, time1Text, qty1Value, food1Value;
    String time2Text, qty2Value, food2Value;
    String time3Text, qty3Value, food3Value;
    String time4Text, qty4Value, food4Value;
    String time5Text, qty5Value, food5Value;
    String time6Text, qty6Value, food6Value;
    String time7Text, qty7Value, food7Value;
    String time8Text, qty8Value, food8Value;
    String commentValue, prescribedValue;
    DietItem dietModel;
    /**
     * Stays empty until onCreate sets it to "add" or "update"; submitDiet treats any value other
     * than "add" as an update.
     */
    String action = "";
    /**
     * Empty in add mode; fillForm sets it from the DietItem, and submitDiet puts it in the update
     * URL as the edit parameter.
     */
    String dietId = "";

    /**
     * Converts a 12-hour label from a time view into the 24-hour form sent to the server, e.g.
     * "2:05 PM" gives "14:05".
     */
    public String to24HourTime(String time) {
        final SimpleDateFormat INPUT_FORMAT = new SimpleDateFormat("h:mm a");
        final SimpleDateFormat OUTPUT_FORMAT = new SimpleDateFormat("HH:mm");
        String output = "";
        try {
            output = OUTPUT_FORMAT.format(INPUT_FORMAT.parse(time));
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Formats the picker's hour and minute for display. The pattern needs no zero padding to
     * parse, so 14 and 5 arrive as "14:5", which parses as 14:05 and becomes "2:05 PM" in an
     * English locale. The result is the format that to24HourTime reads back at submit.
     */
    public String to12HourTime(String time) {
        final SimpleDateFormat INPUT_FORMAT = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat OUTPUT_FORMAT = new SimpleDateFormat("h:mm a");
        String output = "";
        try {
            output = OUTPUT_FORMAT.format(INPUT_FORMAT.parse(time));
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Must run only after the submit click handler has copied every view into the String fields,
     * because every query value below is read from those fields and not from the views.
     */
    private void submitDiet() {
        progressDialog = new ProgressDialog(AddDiet.this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        String url;
        // Update mode puts the edit id into the base string; buildUpon keeps that query, so the
        // parameters appended below follow it joined with "&".
        if (action.equals("add")) {
            url = baseUrl + "/add_diet.php";
        } else {
            url = baseUrl + "/update_diet.php?edit=" + dietId;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("diet_name", dietName);
        // Each time is converted back to 24-hour form here; slots whose label is empty or
        // unparsable are sent with an empty time value.
        builder.appendQueryParameter("time", to24HourTime(time1Text));
        builder.appendQueryParameter("qty", qty1Value);
        builder.appendQueryParameter("food", food1Value);
        builder.appendQueryParameter("time2", to24HourTime(time2Text));
        builder.appendQueryParameter("qty2", qty2Value);
        builder.appendQueryParameter("food2", food2Value);
        builder.appendQueryParameter("time3", to24HourTime(time3Text));
        builder.appendQueryParameter("qty3", qty3Value);
        builder.appendQueryParameter("food3", food3Value);
        builder.appendQueryParameter("time4", to24HourTime(time4Text));
        builder.appendQueryParameter("qty4", qty4Value);
        builder.appendQueryParameter("food4", food4Value);
        builder.appendQueryParameter("time5", to24HourTime(time5Text));
        builder.appendQueryParameter("qty5", qty5Value);
        builder.appendQueryParameter("food5", food5Value);
        builder.appendQueryParameter("time6", to24HourTime(time6Text));
        builder.appendQueryParameter("qty6", qty6Value);
        builder.appendQueryParameter("food6", food6Value);
        // Slots 7 and 8 are sent only when the package name passes this check, the same check
        // onCreate uses to show those rows. In other builds their values are still read at submit
        // but left off the request.
        if (getPackageName().contains("sampleclub")) {
            builder.appendQueryParameter("time7", to24HourTime(time7Text));
            builder.appendQueryParameter("qty7", qty7Value);
            builder.appendQueryParameter("food7", food7Value);
            builder.appendQueryParameter("time8", to24HourTime(time8Text));
            builder.appendQueryParameter("qty8", qty8Value);
            builder.appendQueryParameter("food8", food8Value);
        }

        // In the build where onCreate shows the full-diet box in place of the timed rows, the
        // comments parameter carries that box's text converted to HTML. Every other build sends
        // the plain comment field. fillForm reverses this by parsing the stored comments as HTML
        // for the same build.
        if (getPackageName().contains("optimal")) {
            builder.appendQueryParameter("comments", Html.toHtml(new SpannableString(fullDietInput.getText().toString().trim())));
        } else {
            builder.appendQueryParameter("comments", commentValue);
        }
        builder.appendQueryParameter("prescribed", prescribedValue);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", logBy);
        builder.appendQueryParameter("org_id", orgId);

        // Values are passed in the URL query rather than in a request body, even though the
        // request below is sent with the POST method.
        String myUrl = builder.build().toString();

        // Method 1 = POST
        StringRequest stringRequest = new StringRequest(1,
                myUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // response has no usable error or msg keys.
                        progressDialog.dismiss();
                        JSONObject object = new JsonResponseParser(response).getJsonObject();
                        try {
                            // The server's error flag is compared as the string "false". Any other
                            // value counts as a failure and its msg is shown in a Snackbar while
                            // the form stays open for correction.
                            if (object.getString("error").equals("false")) {
                                AddMember.showMessage(AddDiet.this, object.getString("msg"), "s");
                                // After a success the screen opens ManageDiet and finishes itself,
                                // the same path onBackPressed takes.
                                Intent intent = new Intent(getBaseContext(), ManageDiet.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String msg = (object.getString("msg"));
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply without the expected keys is only logged, so the user sees
                            // no message after the progress dialog closes.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors only close the progress dialog, and nothing is
                        // shown to the user.
                        progressDialog.dismiss();
                    }
                }) {
        };
        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Opens a 12-hour time picker for one meal row and writes the chosen time into the row's own
     * view, the same TextView whose label submit later converts back to 24-hour form.
     */
    private void showTimePicker(final TextView timeView) {
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // The text is rebuilt from the raw picked values, so formatting depends only on
                // to12HourTime and not on the calendar built above.
                timeView.setText(to12HourTime(hour + ":" + minute));
            }
        }, hour, minute, false);
        timePicker.show();
    }

    /**
     * Used only in update mode, after onCreate has found every view and assigned dietModel. It
     * must run before the submit click copies the views, since that click reads whatever text is
     * left in them.
     */
    private void fillForm() {
        // Fill the views from dietModel
        dietId = dietModel.getDietId();
        String dietName = dietModel.getDietCategory();
        String time1 = dietModel.getTime1();
        String qty1 = dietModel.getQty1();
        String food1 = dietModel.getFood1();
        String time2 = dietModel.getTime2();
        String qty2 = dietModel.getQty2();
        String food2 = dietModel.getFood2();
        String time3 = dietModel.getTime3();
        String qty3 = dietModel.getQty3();
        String food3 = dietModel.getFood3();
        String time4 = dietModel.getTime4();
        String qty4 = dietModel.getQty4();
        String food4 = dietModel.getFood4();
        String time5 = dietModel.getTime5();
        String qty5 = dietModel.getQty5();
        String food5 = dietModel.getFood5();
        String time6 = dietModel.getTime6();
        String qty6 = dietModel.getQty6();
        String food6 = dietModel.getFood6();
        String time7 = dietModel.getTime7();
        String qty7 = dietModel.getQty7();
        String food7 = dietModel.getFood7();
        String time8 = dietModel.getTime8();
        String qty8 = dietModel.getQty8();
        String food8 = dietModel.getFood8();
        String comments = dietModel.getDirectFood();
        String prescribed = dietModel.getRemarks();

        dietCategoryInput.setText(dietName);
        // Stored times are placed in the views exactly as the model gives them, while submit
        // always parses view text as "h:mm a". A value in another format therefore ends up as an
        // empty time if it is submitted unchanged.
        timeView1.setText(time1);
        qty1Input.setText(qty1);
        food1Input.setText(food1);
        timeView2.setText(time2);
        qty2Input.setText(qty2);
        food2Input.setText(food2);
        timeView3.setText(time3);
        qty3Input.setText(qty3);
        food3Input.setText(food3);
        timeView4.setText(time4);
        qty4Input.setText(qty4);
        food4Input.setText(food4);
        timeView5.setText(time5);
        qty5Input.setText(qty5);
        food5Input.setText(food5);
        timeView6.setText(time6);
        qty6Input.setText(qty6);
        food6Input.setText(food6);
        // Rows 7 and 8 are filled even when onCreate hid them, so they keep the model's values
        // while they are invisible.
        timeView7.setText(time7);
        qty7Input.setText(qty7);
        food7Input.setText(food7);
        timeView8.setText(time8);
        qty8Input.setText(qty8);
        food8Input.setText(food8);
        prescribedInput.setText(prescribed);
        // The stored comments go into the full-diet box as parsed HTML in one build and into the
        // plain comment field in all others, mirroring how submitDiet sends them. The branch on
        // SDK level picks the fromHtml overload that exists on the running platform.
        if (getPackageName().contains("optimal")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fullDietInput.setText(Html.fromHtml(comments, Html.FROM_HTML_MODE_COMPACT));
            } else {
                fullDietInput.setText(Html.fromHtml(comments));
            }

        } else {
            commentInput.setText(comments);
        }

        // Move the cursor to the end of the text
        dietCategoryInput.setSelection(dietCategoryInput.getText().length());
        // The cursor is moved in the full-diet box in every build, even where its layout is
        // hidden.
        fullDietInput.setSelection(fullDietInput.getText().length());
        qty1Input.setSelection(qty1Input.getText().length());
        qty2Input.setSelection(qty2Input.getText().length());
        qty3Input.setSelection(qty3Input.getText().length());
        qty4Input.setSelection(qty4Input.getText().length());
        qty5Input.setSelection(qty5Input.getText().length());
        qty6Input.setSelection(qty6Input.getText().length());
        qty7Input.setSelection(qty7Input.getText().length());
        qty8Input.setSelection(qty8Input.getText().length());
        food1Input.setSelection(food1Input.getText().length());
        food2Input.setSelection(food2Input.getText().length());
        food3Input.setSelection(food3Input.getText().length());
        food4Input.setSelection(food4Input.getText().length());
        food5Input.setSelection(food5Input.getText().length());
        food6Input.setSelection(food6Input.getText().length());
        food7Input.setSelection(food7Input.getText().length());
        food8Input.setSelection(food8Input.getText().length());

    }

    /**
     * Back always opens ManageDiet and finishes this screen, so a new list screen is started
     * instead of returning to whatever was below in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ManageDiet.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_diet);

        // Session details
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Missing session keys default to empty strings, so a missing base URL makes the request
        // URL start with only the PHP path.
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        logBy = sharedPreferences.getString("userId", "");
        orgId = sharedPreferences.getString("selectedorgId", "");

        // Get views by id
        timeLayout = findViewById(R.id.llwithTime);
        directLayout = findViewById(R.id.lldirect);
        // Defaults are timed rows shown, full-diet box hidden and rows 7 and 8 hidden. The two
        // package-name checks below then override those defaults for particular builds.
        timeLayout.setVisibility(View.VISIBLE);
        directLayout.setVisibility(View.GONE);
        layout7 = (LinearLayout) findViewById(R.id.ll7);
        layout8 = (LinearLayout) findViewById(R.id.ll8);
        layout7.setVisibility(View.GONE);
        layout8.setVisibility(View.GONE);


        if (getPackageName().contains("sampleclub")) {
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
        }

        // This check runs after the rows 7 and 8 check, so a package name matching both shows the
        // full-diet box and hides the whole timed section.
        if (getPackageName().contains("optimal")) {
            directLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        }

        fullDietInput = findViewById(R.id.et_fullDiet);
        dietCategoryInput = findViewById(R.id.et_dietcat);
        timeView1 = findViewById(R.id.tv_time1);
        qty1Input = findViewById(R.id.et_qty1);
        food1Input = findViewById(R.id.et_food1);
        timeView2 = findViewById(R.id.tv_time2);
        qty2Input = findViewById(R.id.et_qty2);
        food2Input = findViewById(R.id.et_food2);
        timeView3 = findViewById(R.id.tv_time3);
        qty3Input = findViewById(R.id.et_qty3);
        food3Input = findViewById(R.id.et_food3);
        timeView4 = findViewById(R.id.tv_time4);
        qty4Input = findViewById(R.id.et_qty4);
        food4Input = findViewById(R.id.et_food4);
        timeView5 = findViewById(R.id.tv_time5);
        qty5Input = findViewById(R.id.et_qty5);
        food5Input = findViewById(R.id.et_food5);
        timeView6 = findViewById(R.id.tv_time6);
        qty6Input = findViewById(R.id.et_qty6);
        food6Input = findViewById(R.id.et_food6);
        timeView7 = findViewById(R.id.tv_time7);
        qty7Input = findViewById(R.id.et_qty7);
        food7Input = findViewById(R.id.et_food7);
        timeView8 = findViewById(R.id.tv_time8);
        qty8Input = findViewById(R.id.et_qty8);
        food8Input = findViewById(R.id.et_food8);
        commentInput = findViewById(R.id.et_dietcomment);
        prescribedInput = findViewById(R.id.et_dietprescribed);
        mainLayout = findViewById(R.id.mainll);
        submitButton = findViewById(R.id.btn_submit);

        // An incoming dietData extra switches the screen to update mode: it sets the title, the
        // button label and action, then fills the form. Without the extra the screen stays in add
        // mode.
        if (getIntent().getSerializableExtra("dietData") != null) {
            dietModel = (DietItem) getIntent().getSerializableExtra("dietData");
            getSupportActionBar().setTitle("Edit Diet");
            submitButton.setText("Update");
            action = "update";
            // Action is already "update" at this point, so if the cast gave null the form stays
            // empty but submit still targets the update URL, with an empty dietId.
            if (dietModel != null) {
                fillForm();
            }

        } else {
            getSupportActionBar().setTitle("Add Diet");
            submitButton.setText("Submit");
            action = "add";
        }


        // Each of the eight time views opens its own picker. Time rows take their values only from
        // the picker; submit reads their text, not any typed input.
        timeView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView1);
            }
        });

        timeView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView2);
            }
        });
        timeView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView3);
            }
        });
        timeView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView4);
            }
        });
        timeView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView5);
            }
        });
        timeView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView6);
            }
        });
        timeView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView7);
            }
        });
        timeView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(timeView8);
            }
        });


        // Submit button sends the details online
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every view is copied into its field first, hidden rows included, because
                // submitDiet reads only these fields. In the rich-text build it reads the
                // full-diet box directly instead of commentValue.
                dietName = dietCategoryInput.getText().toString().trim();
                time1Text = timeView1.getText().toString().trim();
                qty1Value = qty1Input.getText().toString().trim();
                food1Value = food1Input.getText().toString().trim();
                time2Text = timeView2.getText().toString().trim();
                qty2Value = qty2Input.getText().toString().trim();
                food2Value = food2Input.getText().toString().trim();
                time3Text = timeView3.getText().toString().trim();
                qty3Value = qty3Input.getText().toString().trim();
                food3Value = food3Input.getText().toString().trim();
                time4Text = timeView4.getText().toString().trim();
                qty4Value = qty4Input.getText().toString().trim();
                food4Value = food4Input.getText().toString().trim();
                time5Text = timeView5.getText().toString().trim();
                qty5Value = qty5Input.getText().toString().trim();
                food5Value = food5Input.getText().toString().trim();
                time6Text = timeView6.getText().toString().trim();
                qty6Value = qty6Input.getText().toString().trim();
                food6Value = food6Input.getText().toString().trim();
                time7Text = timeView7.getText().toString().trim();
                qty7Value = qty7Input.getText().toString().trim();
                food7Value = food7Input.getText().toString().trim();
                time8Text = timeView8.getText().toString().trim();
                qty8Value = qty8Input.getText().toString().trim();
                food8Value = food8Input.getText().toString().trim();
                commentValue = commentInput.getText().toString().trim();
                prescribedValue = prescribedInput.getText().toString().trim();

                // Only the diet category name is required; every other field may be empty and is
                // sent as an empty value.
                if (dietName.equals("")) {
                    Snackbar.make(mainLayout, "Enter Diet Category Name", Snackbar.LENGTH_LONG).show();
                } else {
                    submitDiet();
                }

            }
        });



    }
}
