/*
 * Screen for creating a unit or renaming an existing one, with a single name field. onCreate reads
 * session values from the "appSession" preferences and picks the mode. A "unitData" extra means
 * update mode, which sets the title and button text and fills the name field; without it the
 * screen is in add mode. The submit button checks the trimmed name and calls submitUnit, which
 * posts it to unitapi.php through the shared Volley queue. On success the screen opens UnitManage
 * and closes itself; on a server error it shows the returned message.
 */
package com.talvaza.ggmsmultigym.amodule.application.unit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUnit extends AppCompatActivity {
    LinearLayout mainLayout;
    com.talvaza.ggmsmultigym.base.application.unit.adapter.Unit unit;
    EditText nameField;
    Button submitButton;
    /**
     * mode is "add" or "update" and decides the request type in submitUnit; unitId stays empty
     * unless populateFields copies it from the passed unit.
     */
    String mode = "", unitId = "";
    ProgressDialog progressDialog;
    String baseUrl, gymId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_unit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        pref.getString("userPermission", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");


        nameField = findViewById(R.id.etName);
        submitButton = findViewById(R.id.btn_submit);
        mainLayout = findViewById(R.id.mainll);

        // The extra only chooses update mode by being present; the fields are filled only when the
        // cast value is non-null.
        if (getIntent().getSerializableExtra("unitData") != null) {
            unit = (com.talvaza.ggmsmultigym.base.application.unit.adapter.Unit) getIntent().getSerializableExtra("unitData");
            getSupportActionBar().setTitle("Edit Unit");
            submitButton.setText("Update");
            mode = "update";
            if (unit != null) {
                populateFields();
            }
        } else {
            getSupportActionBar().setTitle("Add Unit");
            submitButton.setText("Submit");
            mode = "add";
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input such as "  " counts as empty, so it only shows the Snackbar
                // and sends no request.
                String name = nameField.getText().toString().trim();
                if (name.equals("")) {
                    Snackbar.make(mainLayout, "Please insert Unit name", Snackbar.LENGTH_LONG).show();
                } else {
                    submitUnit(name);
                }
            }
        });

    }

    private void submitUnit(String name) {
        // A new dialog is built for each submit and kept in the field so the response and error
        // listeners can dismiss it.
        progressDialog = new ProgressDialog(AddUnit.this);
        progressDialog.setTitle("Please wait");
        progressDialog.show();
        String reqUrl = baseUrl + "/unitapi.php";
        Uri.Builder b = Uri.parse(reqUrl).buildUpon();

        // Any mode other than "add" sends type=edit with the stored id, so mode "update", unitId
        // "7" and name "Kg" give type=edit&id=7&unit=Kg, followed by gymid and log_by.
        if (mode.equalsIgnoreCase("add")) {
            b.appendQueryParameter("type", "add");
        } else {
            b.appendQueryParameter("type", "edit");
            b.appendQueryParameter("id", unitId);
        }
        b.appendQueryParameter("unit", name);
        b.appendQueryParameter("gymid", gymId);
        b.appendQueryParameter("log_by", userId);
        // appendQueryParameter has already encoded the values, so the space replacement below only
        // affects spaces left in the baseUrl part of the string.
        String finalUrl = b.build().toString();

        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, finalUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                        try {
                            // Only the exact string "false" in "error" counts as success; a
                            // missing key throws JSONException, which is only printed and leaves
                            // the screen as it is.
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(AddUnit.this, jsonObject.getString("msg"), "s");
                                // Starting UnitManage runs its onCreate and loadUnits again, so
                                // the list shows the new or renamed unit.
                                Intent intent = new Intent(getBaseContext(), UnitManage.class);
                                startActivity(intent);
                                AddUnit.this.finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog closes and nothing else is
                        // shown, so the user can press submit again.
                        progressDialog.dismiss();
                    }
                }) {
        };
        VolleyQueue.get(AddUnit.this).add(stringRequest);
    }


    private void populateFields() {
        unitId = unit.getId();
        String type = unit.getUnitName();
        nameField.setText(type);
        // Places the cursor after the last character of the prefilled name.
        nameField.setSelection(nameField.getText().length());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back only finishes this screen, dropping any unsaved text.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
