/*
 * onCreate reads the base URL, permission string, gym id and user id from the session preferences,
 * then loads the SMS list. The radio group reloads whichever list the user picks and records the
 * choice in templateType. loadTemplates replaces items with a new list, and both of its callbacks
 * compare against that list, so a reply for a list the user has since left is dropped. The adapter
 * calls confirmDelete, which asks for confirmation and then runs deleteTemplate; a successful
 * delete reloads the list for the same templateType. Back opens MainActivity rather than returning
 * to the previous screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Request;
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

/**
 * Lists SMS or WhatsApp templates, switched by a radio group, and acts as the adapter's delete
 * listener. A delete posts to the master path of the list that is showing.
 */
public class ManageSMSTemplate extends AppCompatActivity implements com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplateAdapter.OnTemplateDeleteListener {
    RelativeLayout rootLayout;
    RecyclerView recyclerView;
    com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplateAdapter adapter;
    /**
     * Points at the list of the latest load. loadTemplates reassigns it, and that reassignment is
     * what marks older replies as stale.
     */
    List<com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate> items;
    FloatingActionButton addButton;
    ProgressBar progressBar;
    String gymId,userId,baseUrl,userPermission;
    ProgressDialog progressDialog;
    /**
     * Holds either "sms" or "wsms", starting at "sms" for the first load. It decides both the
     * delete endpoint and which list is reloaded after a delete.
     */
    String templateType = "sms";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(ManageSMSTemplate.this,"");
        setContentView(R.layout.a_manage_smstemplate);
        getSupportActionBar().setTitle("Manage SMS Template");
        SharedPreferences sharedPreferences = getSharedPreferences("appSession",MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        userPermission = sharedPreferences.getString("userPermission","");
        gymId = sharedPreferences.getString("gymSubsID","");
        userId = sharedPreferences.getString("userId","");
        rootLayout = (RelativeLayout) findViewById(R.id.mainrl);
        addButton = findViewById(R.id.fabadd_temp);
        // Stays hidden until loadTemplates decides from the type and the user's permission.
        addButton.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_managesmsTemp);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an empty form; AddSMSTemp is in add mode when no template extra is passed.
                Intent intent = new Intent(getBaseContext(),AddSMSTemp.class);
                startActivity(intent);
            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.r_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.rb_sms){
                    templateType = "sms";
                    loadTemplates("sms");
                }
                else if (i==R.id.rb_whatsapp){
                    templateType = "wsms";
                    loadTemplates("wsms");
                }
            }
        });
        loadTemplates(templateType);
    }

    /**
     * Fetches one list and rebuilds the adapter. Type "sms" reads view_smstemplate.php, and any
     * other value reads wsms_master.php with action view.
     */
    private void loadTemplates(String type){
        // Only WhatsApp templates can be added, and only with the add permission
        if (type.equalsIgnoreCase("wsms") && userPermission.contains(",add_smstemp,")){
            // The commas around the name match a whole entry in the comma-separated permission
            // string, so a longer name that contains add_smstemp does not count.
            addButton.setVisibility(View.VISIBLE);
        }
        else
        {
            addButton.setVisibility(View.GONE);
        }
        final List<com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate> loadItems = new ArrayList<>();
        // For example, the user taps WhatsApp and then SMS before the first reply arrives. items
        // now holds the SMS list, so the WhatsApp reply finds items != loadItems and returns
        // without touching the views.
        items = loadItems;
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String url = "";
        if (type.equalsIgnoreCase("sms")){
            url = baseUrl+"/view_smstemplate.php?gymid="+gymId;
        }
        else
        {
            String action = "view";
            url = baseUrl+"/wsms_master.php"+"?gymid="+gymId+"&action="+action;
        }

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (items != loadItems) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Each element becomes one template, in order. A missing key throws, leaving that
                // template partly filled but still added.
                for (int i=0;i<response.length();i++){
                    com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate smsTemplate = new com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplate();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        smsTemplate.setId(jsonObject.getString("id"));
                        smsTemplate.setType(jsonObject.getString("type"));
                        smsTemplate.setContent(jsonObject.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(smsTemplate);
                }
                // Passes this activity as the delete listener, along with the type of this load as
                // captured when the request was made.
                adapter = new com.talvaza.ggmsmultigym.ui.module.smstemplate.adapter.SmsTemplateAdapter(ManageSMSTemplate.this.getBaseContext(),items,ManageSMSTemplate.this,type);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (items != loadItems) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                // Shown for any failure of the current load, whether network, HTTP status or JSON
                // parsing.
                AddMember.showMessage(ManageSMSTemplate.this,"No data Found","e");
            }
        });
        VolleyQueue.get(ManageSMSTemplate.this).add(request);
    }

    /**
     * Deletes one template by id. The endpoint follows templateType at call time: "sms" posts to
     * sms_master.php and "wsms" posts to wsms_master.php.
     */
    private void deleteTemplate(String id){
        progressDialog = new ProgressDialog(ManageSMSTemplate.this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+(templateType.equals("sms")?"/sms_master.php":"/wsms_master.php")).buildUpon();
        builder.appendQueryParameter("delete",id);
        builder.appendQueryParameter("gymid",gymId);
        builder.appendQueryParameter("log_by",userId);
        builder.appendQueryParameter("action","delete");
        String URL = builder.build().toString();
        // The empty subclass leaves the body empty, so the id, gym and user travel in the query
        // string.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL.replaceAll(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jsonObject = jsonResponseParser.getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")){
                        String msg = "Template Deleted Successfully";
                        AddMember.showMessage(ManageSMSTemplate.this,msg,"s");
                        // Reloading swaps in a new items list, so the deleted row disappears only
                        // when the reply for the reloaded list arrives.
                        loadTemplates(templateType);
                    }
                    else
                    {
                        // The error text comes from error_msg. A missing key throws and is only
                        // logged.
                        String msg = jsonObject.getString("error_msg");
                        Snackbar.make(rootLayout,msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request closes the dialog with no message and leaves the list
                // unchanged.
                progressDialog.dismiss();
            }
        }){};
        VolleyQueue.get(ManageSMSTemplate.this).add(stringRequest);
    }

    @Override
    public void confirmDelete(String id, String findName) {
        new AlertDialog.Builder(ManageSMSTemplate.this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Do you want to Delete '" + findName + "' ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteTemplate(id);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { }
                })
                .setCancelable(false).show();

    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes, rather than returning to whatever screen opened this
        // one.
        Intent intent = new Intent(ManageSMSTemplate.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
