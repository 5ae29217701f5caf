package com.talvaza.ggmsmultigym.amodule.website.team.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.manageteam.adapter.TeamData;
import com.talvaza.olympia.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a member of the website's team, or updates the one passed as "teamdata": name, content,
 * mobile, email, address and a photo (Base64 PNG, sent only when one was picked here).
 */
public class AddTeamActivity extends AppCompatActivity {
    EditText nameInput, contentInput, mobileInput, emailInput, addressInput;
    ImageView photoView, addImage, cancelImage;
    ImagePicker imagePicker;
    ProgressDialog progressDialog;
    TeamData teamData;
    String webBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.wa_add_team);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webBaseUrl = getSharedPreferences("appSession", MODE_PRIVATE).getString("webBaseUrl", "");

        nameInput = findViewById(R.id.et_name);
        contentInput = findViewById(R.id.et_content);
        mobileInput = findViewById(R.id.et_mobile);
        emailInput = findViewById(R.id.et_email);
        addressInput = findViewById(R.id.et_address);
        photoView = findViewById(R.id.upload_img);
        addImage = findViewById(R.id.add_image);
        cancelImage = findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        Button submitButton = findViewById(R.id.btn_submit);
        imagePicker = new ImagePicker(this);

        teamData = (TeamData) getIntent().getSerializableExtra("teamdata");
        if (teamData != null) {
            getSupportActionBar().setTitle("Update Team");
            submitButton.setText("Update");
            nameInput.setText(teamData.getName());
            contentInput.setText(teamData.getContent());
            mobileInput.setText(teamData.getMobile());
            emailInput.setText(teamData.getEmail());
            addressInput.setText(teamData.getAddress());
            Picasso.with(this).load(teamData.getImageUrl().trim()).placeholder(R.drawable.upload_image).into(photoView);
        } else {
            getSupportActionBar().setTitle("Add Team");
        }

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(cancelImage, photoView);
            }
        });
        // The cancel icon is visible exactly while a newly picked photo is shown.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelImage.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.upload_image);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameInput.getText().toString().trim().equals("")) {
                    AddMember.showMessage(AddTeamActivity.this, "Name is required", "e");
                } else if (contentInput.getText().toString().trim().equals("")) {
                    AddMember.showMessage(AddTeamActivity.this, "Content is required", "e");
                } else {
                    saveTeam();
                }
            }
        });
    }

    private void saveTeam() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = webBaseUrl + (teamData == null ? "/api/add_team.php" : "/api/edit_team.php");
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(AddTeamActivity.this, jsonObject.getString("msg"), "s");
                        onBackPressed();
                    } else {
                        AddMember.showMessage(AddTeamActivity.this, jsonObject.getString("error_msg"), "e");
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
                if (teamData != null) {
                    params.put("id", teamData.getId());
                }
                params.put("name", nameInput.getText().toString().trim());
                params.put("content", contentInput.getText().toString().trim());
                params.put("mobile", mobileInput.getText().toString().trim());
                params.put("email", emailInput.getText().toString().trim());
                params.put("address", addressInput.getText().toString().trim());
                if (cancelImage.getVisibility() == View.VISIBLE) {
                    Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    params.put("image", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                }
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
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ManageTeamActivity.class));
        finish();
    }
}
