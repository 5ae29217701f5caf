/*
 * Creates a home slider or updates an existing one from the same form. With no "sliderdata" extra
 * the screen is in add mode and posts to add_slider.php. With one, it pre-fills the fields, shows
 * the current image and posts to update_slider.php with type edit and the slider id. ImagePicker
 * handles choosing and previewing the picture and adds it to the parameters, and the session's gym
 * and user ids go with every request. When FormSender.send runs its callback, the manage list
 * opens again and this screen closes.
 */
package com.talvaza.ggmsmultigym.amodule.application.homeslider.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.sliders.manage.SliderItem;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a home slider (name, heading, second heading and a picture), or edits the one passed as
 * "sliderdata". The picture is sent as Base64 PNG, and only when one was picked here.
 */
public class AAddSlider extends AppCompatActivity {
    LinearLayout mainLayout;
    EditText nameInput, headingInput, heading1Input;
    ImageView sliderImage, cancelImage;
    ImagePicker imagePicker;
    SliderItem sliderData;
    String baseUrl, gymId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_slider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // These are read once at creation and used only when saving.
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");

        mainLayout = findViewById(R.id.mainll);
        nameInput = findViewById(R.id.et_name);
        headingInput = findViewById(R.id.et_heading);
        heading1Input = findViewById(R.id.et_heading1);
        sliderImage = findViewById(R.id.slider_img);
        cancelImage = findViewById(R.id.cancle_image);
        Button submitButton = findViewById(R.id.btn_submit);
        imagePicker = new ImagePicker(this);
        // The submit check treats a visible cancelImage as proof that a picture was picked, so how
        // the picker shows or hides that view decides whether add mode may submit.
        imagePicker.attach(findViewById(R.id.add_image), cancelImage, sliderImage, R.drawable.naimage);

        sliderData = (SliderItem) getIntent().getSerializableExtra("sliderdata");
        // sliderData also serves as the mode flag for the rest of the screen: non-null means edit.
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
        Map<String, String> params = new HashMap<>();
        // type and id are sent only in edit mode; an add request carries neither.
        if (sliderData != null) {
            params.put("type", "edit");
            params.put("id", sliderData.getId());
        }
        params.put("name", nameInput.getText().toString().trim());
        params.put("heading", headingInput.getText().toString().trim());
        params.put("heading1", heading1Input.getText().toString().trim());
        imagePicker.putPickedImage(params);
        params.put("gymid", gymId);
        params.put("log_by", userId);
        // The same parameter set goes to either endpoint, chosen by the same null test on
        // sliderData.
        String url = baseUrl + (sliderData == null ? "/add_slider.php" : "/update_slider.php");
        FormSender.send(this, url, params, new Runnable() {
            @Override
            public void run() {
                // A new manage screen is started instead of relying on the previous one to reload.
                startActivity(new Intent(AAddSlider.this, AManageSlider.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the picker, which decides whether it belongs to its own pick
        // request.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
