/*
 * A form for creating or editing a WhatsApp message template that has a header and a body.
 * onCreate reads session values and then checks the "smsTempData" extra. When the extra is present
 * the screen switches to update mode and prefills the fields; otherwise it stays in add mode. The
 * submit handler trims both inputs, rejects empty ones, stores them in header and content, and
 * calls addTemplate or updateTemplate according to mode. Both methods post to wsms_master.php with
 * every value in the query string, and on a success reply they open ManageSMSTemplate and close
 * this screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity;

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
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSMSTemp extends AppCompatActivity {
    LinearLayout mainLayout;
    EditText headerInput,contentInput;
    /**
     * The submit handler fills header and content just before a request, and the request builders
     * read them. Once onCreate has run, mode is either "add" or "update".
     */
    String header,content,mode="";
    Button submitButton;
    String userId,gymId,baseUrl;
    ProgressDialog progressDialog;
    com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate template;
    /**
     * Id of the template being edited. populateFields sets it and updateTemplate sends it as the
     * edit parameter.
     */
    String editId;
    @Override
    public void onBackPressed() {
        // Back closes the form without saving.
        finish();
    }


    /**
     * Copies the passed template into the inputs, with its type becoming the header text. Moving
     * the cursor to the end of each field lets the user add text without tapping first.
     */
    private void populateFields(){
        editId = template.getId();
        headerInput.setText(template.getType());
        contentInput.setText(template.getContent());
        headerInput.setSelection(headerInput.getText().length());
        contentInput.setSelection(contentInput.getText().length());
    }


    /**
     * Creates a template. The progress dialog stays up until one of the two callbacks dismisses
     * it.
     */
    private void addTemplate(){
        progressDialog = new ProgressDialog(AddSMSTemp.this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // appendQueryParameter encodes each value, so spaces and symbols in the header or content
        // reach the server intact.
        Uri.Builder builder = Uri.parse(baseUrl+"/wsms_master.php").buildUpon();
        builder.appendQueryParameter("type",header);
        builder.appendQueryParameter("content",content);
        builder.appendQueryParameter("gymid",gymId);
        builder.appendQueryParameter("log_by",userId);
        builder.appendQueryParameter("action","add");
        String URL = builder.build().toString();
        // Any space still present, such as one in baseUrl that Uri.parse leaves as is, becomes
        // %20. The empty anonymous subclass overrides nothing, so the POST body is empty and the
        // server reads everything from the query.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL.replaceAll(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jsonObject = jsonResponseParser.getJsonObject();
                try {
                    // Success means the string "false" in the error key. A missing key throws into
                    // the catch, which leaves the dialog closed and shows no message.
                    if (jsonObject.getString("error").equals("false")){
                        String msg = "Template Added Successfully";
                        AddMember.showMessage(AddSMSTemp.this,msg,"s");
                        // Starts a new list screen, which loads the templates afresh, and finishes
                        // this one so that back does not return to the form.
                        Intent intent = new Intent(getBaseContext(),ManageSMSTemplate.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // On refusal, the add reply's text is read from msg, whereas the update
                        // reply uses error_msg.
                        String msg = jsonObject.getString("msg");
                        Snackbar.make(mainLayout,msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog. The inputs keep their text, so the user
                // can submit again.
                progressDialog.dismiss();
            }
        }){};
        VolleyQueue.get(AddSMSTemp.this).add(stringRequest);
    }

    /**
     * Follows the same flow as addTemplate, with action edit and the extra edit id. It relies on
     * populateFields having set editId.
     */
    private void updateTemplate(){
        progressDialog = new ProgressDialog(AddSMSTemp.this);
        progressDialog.setTitle("Updating...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/wsms_master.php").buildUpon();
        builder.appendQueryParameter("edit",editId);
        builder.appendQueryParameter("type",header);
        builder.appendQueryParameter("content",content);
        builder.appendQueryParameter("gymid",gymId);
        builder.appendQueryParameter("log_by",userId);
        builder.appendQueryParameter("action","edit");
        String URL = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL.replaceAll(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jsonObject = jsonResponseParser.getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")){
                        String msg = "Template Updated Successfully";
                        AddMember.showMessage(AddSMSTemp.this,msg,"s");
                        Intent intent = new Intent(getBaseContext(),ManageSMSTemplate.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        String msg = jsonObject.getString("error_msg");
                        Snackbar.make(mainLayout,msg, Snackbar.LENGTH_LONG).show();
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
        }){};
        VolleyQueue.get(AddSMSTemp.this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(AddSMSTemp.this,"");
        setContentView(R.layout.a_add_smstemp);
        SharedPreferences sharedPreferences = getSharedPreferences("appSession",MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        gymId = sharedPreferences.getString("gymSubsID","");
        userId = sharedPreferences.getString("userId","");
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        headerInput = (EditText) findViewById(R.id.et_smstempHeader);
        contentInput = (EditText) findViewById(R.id.et_smstempContent);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // A passed template means edit mode
        if (getIntent().getSerializableExtra("smsTempData")!=null){
            // The extra is read again for the cast. It must be a SmsTemplate, or the cast throws.
            template = (com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate) getIntent().getSerializableExtra("smsTempData");
            getSupportActionBar().setTitle("Edit WhatsApp SMS Temp.");
            submitButton.setText("Update");
            mode = "update";
            if (template!=null){
                populateFields();
            }
        }
        else
        {
            getSupportActionBar().setTitle("Add WhatsApp SMS Temp.");
            submitButton.setText("Submit");
            mode = "add";
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input that is only whitespace count as empty.
                header = headerInput.getText().toString().trim();
                content = contentInput.getText().toString().trim();

                // The header is checked first, so when both fields are empty only the header
                // message shows.
                if (header.equals("")){
                    Snackbar.make(mainLayout,"Enter template header", Snackbar.LENGTH_LONG).show();
                }
                else
                if (content.equals("")){
                    Snackbar.make(mainLayout,"Enter template content", Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    // Any mode other than add, which here can only be update, goes to
                    // updateTemplate.
                    if (mode.equals("add")){
                        addTemplate();
                    }
                    else
                    {
                        updateTemplate();
                    }
                }
            }
        });

    }
}
