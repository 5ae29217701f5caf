/*
 * Shows a form for one website team member and posts it to the website API. It adds a new member
 * when no "teamdata" extra came in, and edits that member when one did. onCreate fills the fields
 * from the extra, the submit button checks name and content, and saveTeam builds the form
 * parameters and sends them through FormSender. The ImagePicker works with the photo views and the
 * picked image, and it needs the activity's results forwarded in onActivityResult. Leaving the
 * screen by any route, including the callback after saving, starts ManageTeamActivity again.
 */
package com.talvaza.ggmsmultigym.amodule.website.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.manageteam.adapter.TeamData;
import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a member of the website's team, or updates the one passed as "teamdata": name, content,
 * mobile, email, address and a photo (Base64 PNG, sent only when one was picked here).
 */
public class AddTeamActivity extends AppCompatActivity {
    EditText nameInput, contentInput, mobileInput, emailInput, addressInput;
    ImagePicker imagePicker;
    /**
     * Null in add mode. Whether it is null alone decides the title, the button text, whether an id
     * is sent and which endpoint is used.
     */
    TeamData teamData;
    /**
     * Read once in onCreate from the appSession preferences; every request URL is this value
     * followed by an /api path.
     */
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
        ImageView photoView = findViewById(R.id.upload_img);
        Button submitButton = findViewById(R.id.btn_submit);
        imagePicker = new ImagePicker(this);
        // ImagePicker gets the add and cancel views, the preview and its placeholder drawable; it
        // must exist before onActivityResult forwards results to it.
        imagePicker.attach(findViewById(R.id.add_image), findViewById(R.id.cancle_image), photoView, R.drawable.upload_image);

        teamData = (TeamData) getIntent().getSerializableExtra("teamdata");
        if (teamData != null) {
            getSupportActionBar().setTitle("Update Team");
            submitButton.setText("Update");
            nameInput.setText(teamData.getName());
            contentInput.setText(teamData.getContent());
            mobileInput.setText(teamData.getMobile());
            emailInput.setText(teamData.getEmail());
            addressInput.setText(teamData.getAddress());
            // The current photo is only displayed here; the trim drops whitespace around the
            // stored URL, and getImageUrl must not return null at this point.
            Picasso.with(this).load(teamData.getImageUrl().trim()).placeholder(R.drawable.upload_image).into(photoView);
        } else {
            getSupportActionBar().setTitle("Add Team");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and content are required, and whitespace-only text counts as blank;
                // name is checked first, so its message wins when both are empty. Mobile, email
                // and address may stay empty.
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
        Map<String, String> params = new HashMap<>();
        // The id is what lets the edit endpoint change an existing row; add mode sends none.
        if (teamData != null) {
            params.put("id", teamData.getId());
        }
        params.put("name", nameInput.getText().toString().trim());
        params.put("content", contentInput.getText().toString().trim());
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("email", emailInput.getText().toString().trim());
        params.put("address", addressInput.getText().toString().trim());
        // Called last so the image entry joins the same map as the text fields.
        imagePicker.putPickedImage(params);
        // Both endpoints receive the same field names; add and edit differ only by the id and the
        // path.
        String url = webBaseUrl + (teamData == null ? "/api/add_team.php" : "/api/edit_team.php");
        // The callback goes back through onBackPressed, which starts a new ManageTeamActivity and
        // closes this form.
        FormSender.send(this, url, params, new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker receives the chosen image; without this call the pick never
        // reaches it.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same path as the back key, so both reopen the list.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never just returns to whatever is below in the stack. A fresh ManageTeamActivity is
        // started and this form is finished.
        startActivity(new Intent(this, ManageTeamActivity.class));
        finish();
    }
}
