/*
 * Lists a gym's home-screen sliders in two lists and lets the user choose which set is used and
 * show, hide or delete single sliders. onCreate reads the session and the saved slider type from
 * shared preferences, sets up both RecyclerViews and calls loadSliders. loadSliders fetches one
 * JSON array and splits it: all entries but the last four go to the managed list, and the last
 * four go to the default list. Two checkboxes act as a pair whose choice is saved as "def" or
 * "mng" under "sliderType" in the "appDash" preferences. SliderAdapter calls back into onAction,
 * and on success the lists are cleared and loadSliders runs again.
 */
package com.talvaza.ggmsmultigym.amodule.application.homeslider.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.sliders.manage.SliderAdapter;
import com.talvaza.ggmsmultigym.sliders.manage.SliderItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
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

public class AManageSlider extends AppCompatActivity implements SliderAdapter.SliderActionListener {
    /**
     * Filled from shared preferences in onCreate, each defaulting to the empty string when its key
     * is missing; any sliderType other than "def", including empty, selects the managed checkbox.
     */
    String gymUrl,baseUrl,permissions,gymId,userId,sliderType = "";
    ProgressBar defaultProgressBar,manageProgressBar;
    LinearLayout mainLayout;
    TextView addSliderText;
    RecyclerView defaultRecycler,manageRecycler;
    /**
     * manageAdapter stays null until a response holds more than four entries, which is why
     * onAction checks it before notifying it.
     */
    SliderAdapter defaultAdapter,manageAdapter;
    /**
     * loadSliders only appends to these lists and never replaces them, so a reload needs them
     * cleared first, as onAction does.
     */
    List<SliderItem> defaultSliders,manageSliders;
    CheckBox defaultCheckBox,manageCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_manage_slider);
        getSupportActionBar().setTitle("Manage Slider");
        //get data from shared preference
        String FILE_SESSION="appSession";
        SharedPreferences pref= AManageSlider.this.getSharedPreferences(FILE_SESSION, MODE_PRIVATE);
        baseUrl= pref.getString("userBaseUrl", "");
        gymUrl= pref.getString("userGymUrl", "");
        permissions=pref.getString("userPermission", "");
        gymId=pref.getString("gymSubsID","");
        userId=pref.getString("userId","");
        SharedPreferences appDash=getSharedPreferences("appDash",MODE_PRIVATE);
        sliderType=appDash.getString("sliderType","");

        //init
        defaultProgressBar=findViewById(R.id.pbarDef);
        manageProgressBar=findViewById(R.id.pbarMng);
        defaultProgressBar.setVisibility(View.GONE);
        manageProgressBar.setVisibility(View.GONE);
        mainLayout=findViewById(R.id.mainll);
        addSliderText=findViewById(R.id.tv_addslider);

        defaultSliders=new ArrayList<>();
        defaultRecycler=findViewById(R.id.rv_defaultslider);
        defaultRecycler.setNestedScrollingEnabled(false);
        // Both lists stack vertically; nested scrolling is turned off only for the default list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        defaultRecycler.setLayoutManager(layoutManager);


        manageSliders=new ArrayList<>();
        manageRecycler=findViewById(R.id.rv_manageslider);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        manageRecycler.setLayoutManager(layoutManager1);
        // Runs before the checkboxes are looked up; it only touches the progress bars, recyclers
        // and lists, and all of them are set by this point.
        loadSliders();

        //init
        defaultCheckBox=findViewById(R.id.chk_defslider);
        manageCheckBox=findViewById(R.id.chk_manageslider);

        // click
        addSliderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is matched with a comma on each side, so a permission name that merely
                // contains add_slider does not open the add screen.
                if (permissions.contains(",add_slider,")) {
                    Intent intent = new Intent(AManageSlider.this, AAddSlider.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(AManageSlider.this, AManageSlider.this.getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                }
            }
        });



        // The initial state is set before either listener is attached, so opening the screen does
        // not rewrite the saved type.
        if (sliderType.equals("def")) {
            defaultCheckBox.setChecked(true);
            manageCheckBox.setChecked(false);
        } else {
            defaultCheckBox.setChecked(false);
            manageCheckBox.setChecked(true);
        }

        // The two listeners keep exactly one box checked: checking one unchecks the other, and
        // unchecking one rechecks the other. setChecked only fires a listener when the state
        // really changes, so each user toggle fires the partner's listener once more before
        // settling. saveSliderType then runs twice with the same final value.
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    manageCheckBox.setChecked(false);
                    defaultCheckBox.setChecked(true);
                } else {
                    manageCheckBox.setChecked(true);
                    defaultCheckBox.setChecked(false);
                }
                saveSliderType();

            }
        });
        manageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    manageCheckBox.setChecked(true);
                    defaultCheckBox.setChecked(false);
                } else {
                    manageCheckBox.setChecked(false);
                    defaultCheckBox.setChecked(true);
                }
                saveSliderType();
            }
        });
    }

    /**
     * The listeners leave exactly one box checked, so one value is stored; commit() writes
     * synchronously before returning.
     */
    private void saveSliderType() {
        if (manageCheckBox.isChecked()) {
            SharedPreferences addPType=getSharedPreferences("appDash",MODE_PRIVATE);
            SharedPreferences.Editor type=addPType.edit();
            type.putString("sliderType","mng");
            type.commit();
        }
        if (defaultCheckBox.isChecked()) {
            SharedPreferences addPType=getSharedPreferences("appDash",MODE_PRIVATE);
            SharedPreferences.Editor type=addPType.edit();
            type.putString("sliderType","def");
            type.commit();
        }
    }
    /**
     * Requests every slider for the gym from view_slider.php and fills both lists from that single
     * JSON array; both progress bars stay visible until one of the callbacks runs.
     */
    private void loadSliders() {
        defaultProgressBar.setVisibility(View.VISIBLE);
        manageProgressBar.setVisibility(View.VISIBLE);
        final Request<JSONArray> jsonArrayRequest =new JsonArrayRequest(baseUrl + "/view_slider.php?gymid=" + gymId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        defaultProgressBar.setVisibility(View.GONE);
                        manageProgressBar.setVisibility(View.GONE);
                        int m=0;
                        // m is the number of managed sliders. With 6 entries m is 2, so indexes 0
                        // and 1 are managed and indexes 2 to 5 are defaults. With 4 entries or
                        // fewer m is 0, and no managed adapter is set.
                        if(response.length()-4>0){
                            m=response.length()-4;
                        }else {
                            m=0;
                        }
                        // all but the last four entries are managed sliders
                        if (m>0) {
                            for (int j = 0; j < m; j++) {
                                SliderItem sliderData = new SliderItem();
                                // A missing key throws JSONException; the item is still added,
                                // holding only the fields set before the failing key.
                                try {
                                    JSONObject obj = response.getJSONObject(j);
                                    String rowId = obj.getString("id");
                                    sliderData.setId(rowId);
                                    String name = obj.getString("name");
                                    sliderData.setName(name);
                                    String heading = obj.getString("heading");
                                    sliderData.setHeading(heading);
                                    String heading1 = obj.getString("heading1");
                                    sliderData.setHeading1(heading1);
                                    String status = obj.getString("show");
                                    // Any value of show other than "1", including "0" or an empty
                                    // string, is displayed as Hidden.
                                    if (status.equals("1")) {
                                        sliderData.setStatus("Showing");
                                    } else {
                                        sliderData.setStatus("Hidden");
                                    }
                                    String image = obj.getString("image");
                                    // Image names arrive bare; the full URL is built on gymUrl,
                                    // while the PHP endpoints in this class are called on baseUrl.
                                    String imageUrl=gymUrl + "/upload/slider/" + image;
                                    sliderData.setImageUrl(imageUrl);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                manageSliders.add(sliderData);
                            }
                            // The adapter gets the string "added" here and "def" for the default
                            // list below, and this activity as listener, so its actions come back
                            // through onAction.
                            manageAdapter = new SliderAdapter(AManageSlider.this, manageSliders, "added",AManageSlider.this);
                            manageRecycler.setAdapter(manageAdapter);
                        }
                        // the last four entries are the default sliders
                        for (int j = response.length()-4; j < response.length(); j++) {
                            SliderItem sliderData=new SliderItem();
                            try {
                                JSONObject obj = response.getJSONObject(j);
                                String rowId = obj.getString("id");
                                sliderData.setId(rowId);
                                String name = obj.getString("name");
                                sliderData.setName(name);
                                String heading = obj.getString("heading");
                                sliderData.setHeading(heading);
                                String heading1 = obj.getString("heading1");
                                sliderData.setHeading1(heading1);
                                String status = obj.getString("show");
                                if (status.equals("1")) {
                                    sliderData.setStatus("Showing");
                                } else {
                                    sliderData.setStatus("Hidden");
                                }
                                String image = obj.getString("image");
                                String imageUrl=gymUrl + "/upload/slider/" + image;
                                sliderData.setImageUrl(imageUrl);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            defaultSliders.add(sliderData);
                        }
                        // A new default adapter is built on every load, but the list objects it
                        // wraps stay the same across reloads.
                        defaultAdapter = new SliderAdapter(AManageSlider.this, defaultSliders, "def",AManageSlider.this);
                        defaultRecycler.setAdapter(defaultAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout or a body that is not a JSON array, shows the
                // same no-data message.
                String msg="No data Found";
                AddMember.showMessage(AManageSlider.this,msg,"e");
                defaultProgressBar.setVisibility(View.GONE);
                manageProgressBar.setVisibility(View.GONE);
            }
        });
        // Both getCurrentTimeout() and getCurrentRetryCount() return 500000, and retry() rethrows
        // the error, so a failed request reaches the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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
        // Volley delivers both callbacks on the main thread, which lets them change views
        // directly.
        VolleyQueue.get(AManageSlider.this).add(jsonArrayRequest);
    }

    /**
     * Called by SliderAdapter with a slider id and an action of "delete", "hide" or "show". Every
     * request carries id, gymid and log_by, and each action adds its own parameters, so any other
     * action string sends only those three.
     */
    @Override
    public void onAction(String id, String show) {
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("please wait...");
        dialog.show();
        Uri.Builder builder= Uri.parse(baseUrl + "/update_slider.php").buildUpon();
        builder.appendQueryParameter("id",id);
        builder.appendQueryParameter("gymid",gymId);
        builder.appendQueryParameter("log_by",userId);
        // Delete sends the id a second time under "delete"; hide and show both send type=show,
        // with show set to 0 or 1.
        if (show.equals("delete")) {
            builder.appendQueryParameter("delete",id);
        }
        if (show.equals("hide")) {
            builder.appendQueryParameter("type","show");
            builder.appendQueryParameter("show","0");
        }
        if (show.equals("show")) {
            builder.appendQueryParameter("type","show");
            builder.appendQueryParameter("show","1");
        }

        String url=builder.build().toString();
        // Method 1 is Volley's Request.Method.POST; the parameters travel in the URL query because
        // the empty subclass does not override getParams.
        StringRequest stringRequest = new StringRequest(
                1,
                url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged only by the error field of the parsed body, and on
                        // failure the message shown is read from error_msg.
                        JsonResponseParser parser=new JsonResponseParser(response);
                        JSONObject mainObj=parser.getJsonObject();
                        try {
                            // The server marks success with the string "false". Both lists are
                            // emptied and the adapters notified before loadSliders refills them,
                            // so old rows are not left beside the new ones.
                            if (mainObj.getString("error").equals("false")) {
                                dialog.dismiss();
                                manageSliders.clear();
                                defaultSliders.clear();
                                if (manageAdapter != null) {
                                    manageAdapter.notifyDataSetChanged();
                                }
                                defaultAdapter.notifyDataSetChanged();
                                loadSliders();
                                // Only deletion gets a confirmation snackbar; show and hide rely
                                // on the reloaded list.
                                if (show.equals("delete")) {
                                    Snackbar snackbar = Snackbar.make(mainLayout, "Well Done! Deleted Successfully.", Snackbar.LENGTH_LONG);
                                    View sx = snackbar.getView();
                                    sx.setBackgroundColor(androidx.core.content.ContextCompat.getColor(AManageSlider.this, R.color.colorAccent));
                                    TextView textView = (TextView) sx.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.WHITE);
                                    snackbar.show();

                                }

                            } else {
                                dialog.dismiss();
                                String msg = mainObj.getString("error_msg");
                                AddMember.showMessage(AManageSlider.this, msg, "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        AddMember.showMessage(AManageSlider.this, "Something went wrong, please try again", "e");
                    }
                }
        )
        {
        };
        VolleyQueue.get(AManageSlider.this).add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both start a new MainActivity with a left-to-right slide and finish this
        // screen, instead of returning to whichever screen launched it.
        Intent intent = new Intent(AManageSlider.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AManageSlider.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
