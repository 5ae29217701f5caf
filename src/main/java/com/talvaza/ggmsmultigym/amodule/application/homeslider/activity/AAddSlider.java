package com.talvaza.ggmsmultigym.amodule.application.homeslider.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.sliders.manage.SliderItem;
import com.talvaza.olympia.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a home slider (name, heading, second heading and a picture), or edits the one passed as
 * "sliderdata". The picture is sent as Base64 PNG, and only when one was picked here.
 */
public class AAddSlider extends AppCompatActivity {
    LinearLayout mainLayout;
    EditText nameInput, headingInput, heading1Input;
    ImageView sliderImage, addImage, cancelImage;
    ImagePicker imagePicker;
    ProgressDialog progressDialog;
    SliderItem sliderData;
    String baseUrl, gymId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_slider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", 0);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");

        mainLayout = findViewById(R.id.mainll);
        nameInput = findViewById(R.id.et_name);
        headingInput = findViewById(R.id.et_heading);
        heading1Input = findViewById(R.id.et_heading1);
        sliderImage = findViewById(R.id.slider_img);
        addImage = findViewById(R.id.add_image);
        cancelImage = findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        Button submitButton = findViewById(R.id.btn_submit);
        imagePicker = new ImagePicker(this);

        sliderData = (SliderItem) getIntent().getSerializableExtra("sliderdata");
        if (sliderData != null) {
            getSupportActionBar().setTitle("Edit Slider");
            submitButton.setText("Update");
            nameInput.setText(sliderData.getName());
            headingInput.setText(sliderData.getHeading());
            heading1Input.setText(sliderData.getHeading1());
            Picasso.with(this).load(sliderData.getImageUrl()).placeholder(R.drawable.naimage).into(sliderImage);
        } else {
            getSupportActionBar().setTitle("Add Slider");
        }

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(cancelImage, sliderImage);
            }
        });
        // The cancel icon is visible exactly while a newly picked picture is shown.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelImage.setVisibility(View.GONE);
                sliderImage.setImageResource(R.drawable.naimage);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameInput.getText().toString().trim().equals("")) {
                    Snackbar.make(mainLayout, "Enter Name", Snackbar.LENGTH_LONG).show();
                } else if (sliderData == null && cancelImage.getVisibility() != View.VISIBLE) {
                    Snackbar.make(mainLayout, "Select an Image", Snackbar.LENGTH_LONG).show();
                } else {
                    saveSlider();
                }
            }
        });
    }

    private void saveSlider() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = baseUrl + (sliderData == null ? "/add_slider.php" : "/update_slider.php");
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(AAddSlider.this, jsonObject.getString("msg"), "s");
                        startActivity(new Intent(AAddSlider.this, AManageSlider.class));
                        finish();
                    } else {
                        AddMember.showMessage(AAddSlider.this, jsonObject.getString("error_msg"), "e");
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (sliderData != null) {
                    params.put("type", "edit");
                    params.put("id", sliderData.getId());
                }
                params.put("name", nameInput.getText().toString().trim());
                params.put("heading", headingInput.getText().toString().trim());
                params.put("heading1", heading1Input.getText().toString().trim());
                if (cancelImage.getVisibility() == View.VISIBLE) {
                    Bitmap bitmap = ((BitmapDrawable) sliderImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    params.put("image", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                }
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
