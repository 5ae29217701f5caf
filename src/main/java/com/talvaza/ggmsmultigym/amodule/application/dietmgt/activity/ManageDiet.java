/*
 * Shows the diet plans for the gym and organisation saved in the app's session preferences, and
 * lets the user delete them and, with permission, start adding new ones. onCreate reads the
 * session values once, and loadDiets builds its request URL from them. The JSON array from the
 * server becomes a list of DietItem objects shown in the RecyclerView through DietAdapter. The
 * adapter calls back into onAction, which asks for confirmation; deleteDiet then sends the delete
 * request and calls loadDiets again on success. Loading, adding and deleting all put a new
 * ProgressDialog in the same field, and their callbacks dismiss whatever that field holds at that
 * moment.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.diet.list.DietAdapter;
import com.talvaza.ggmsmultigym.diet.list.DietItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDietActionListener so the adapter it builds can send delete requests for a row back
 * to this activity.
 */
public class ManageDiet extends AppCompatActivity implements DietAdapter.OnDietActionListener
{

    List<DietItem> diets;
    RecyclerView recyclerView;
    DietAdapter adapter;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    /**
     * Each value is an empty string when its key is missing from the session; all of them are read
     * before the first request is built.
     */
    String baseUrl,permissions,gymId,userId,orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(ManageDiet.this,"");
        setContentView(R.layout.a_manage_diet);
        getSupportActionBar().setTitle("Manage Diet");
        mainLayout = findViewById(R.id.mainll);
        recyclerView = findViewById(R.id.rv_manadeDiet);

        SharedPreferences preferences = getSharedPreferences("appSession",Context.MODE_PRIVATE);
        baseUrl = preferences.getString("userBaseUrl","");
        permissions = preferences.getString("userPermission","");
        gymId = preferences.getString("gymSubsID","");
        userId = preferences.getString("userId","");
        orgId = preferences.getString("selectedorgId","");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Runs after the layout manager is set, so the adapter created in the response has a list
        // to attach to.
        loadDiets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // The permission string is matched with a comma on both sides. A stored value such as
        // ",view_diet,add_diet," matches, but one beginning "add_diet," with no leading comma does
        // not. Without the match the menu stays empty, so menu_addItem cannot be chosen.
        if (permissions.contains(",add_diet,"))
        {
            menuInflater.inflate(R.menu.menu_diet,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {


        // Returns true for every item, including ids that no case handles.
        switch (item.getItemId())
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(ManageDiet.this);
                break;

            case R.id.menu_addItem:
                // An orgId containing "all" means no single gym is chosen, so opening AddDiet is
                // refused.
                if (orgId.contains("all"))
                {
                    Toast.makeText(this, "Please Select a Gym", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    progressDialog = new ProgressDialog(ManageDiet.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                    // The Handler posts to the main thread's looper. The dialog shows for a fixed
                    // 1000 ms before AddDiet opens; it does not wait for any work to finish.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run()
                        {
                            progressDialog.dismiss();
                            Intent intent = new Intent(getBaseContext(), AddDiet.class);
                            startActivity(intent);
                        }
                    };
                    handler.postDelayed(runnable,1000);
                }
                break;

        }



        return true;
    }

    private void loadDiets()
    {
        // A new list is made on each call, so reloading after a delete replaces the rows instead
        // of adding to them.
        diets = new ArrayList<>();
        recyclerView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(ManageDiet.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();


       // gymId and orgId are joined to the URL exactly as stored.
       String url =  baseUrl+"/view_diet.php?gymid="+gymId + "&org_id="+ orgId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response) {

                progressDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);

                // Each array element becomes one DietItem. If a key is missing, the JSONException
                // is caught and the item is still added with only the fields set before the
                // failure.
                for (int i = 0; i<response.length();i++)
                {
                    DietItem item = new DietItem();
                    try {
                        JSONObject jsonObject =  response.getJSONObject(i);
                        item.setDietId(jsonObject.getString("id"));
                        item.setDietCategory(jsonObject.getString("diet_name"));
                        item.setGymId(jsonObject.getString("gym_id"));
                        // formatTime turns an unparseable value into "", so a time slot the server
                        // sent as "null" shows as blank.
                        item.setTime1(formatTime(jsonObject.getString("time")));
                        item.setQty1(jsonObject.getString("qty"));
                        item.setFood1(jsonObject.getString("food"));
                        item.setTime2(formatTime(jsonObject.getString("time2")));
                        item.setQty2(jsonObject.getString("qty2"));
                        item.setFood2(jsonObject.getString("food2"));
                        item.setTime3(formatTime(jsonObject.getString("time3")));
                        item.setQty3(jsonObject.getString("qty3"));
                        item.setFood3(jsonObject.getString("food3"));
                        item.setTime4(formatTime(jsonObject.getString("time4")));
                        item.setQty4(jsonObject.getString("qty4"));
                        item.setFood4(jsonObject.getString("food4"));
                        item.setTime5(formatTime(jsonObject.getString("time5")));
                        item.setQty5(jsonObject.getString("qty5"));
                        item.setFood5(jsonObject.getString("food5"));
                        item.setTime6(formatTime(jsonObject.getString("time6")));
                        item.setQty6(jsonObject.getString("qty6"));
                        item.setFood6(jsonObject.getString("food6"));

                        // Extra meal slots are only read for one specific app build
                        if (getPackageName().contains("demogym"))
                        {
                            item.setTime7(formatTime(jsonObject.getString("time7")));
                            // For slots 7 and 8, a literal "null" string from the server becomes
                            // "". Slots 1 to 6 keep the text as sent.
                            item.setQty7( (jsonObject.getString("qty7").equals("null")) ? "" : jsonObject.getString("qty7"));
                            item.setFood7( (jsonObject.getString("food7").equals("null")) ? "" : jsonObject.getString("food7"));
                            item.setTime8(formatTime(jsonObject.getString("time8")));
                            item.setQty8( (jsonObject.getString("qty8").equals("null")) ? "" : jsonObject.getString("qty8"));
                            item.setFood8( (jsonObject.getString("food8").equals("null")) ? "" : jsonObject.getString("food8"));
                        }


                        item.setDirectFood(jsonObject.getString("comments"));
                        item.setRemarks(jsonObject.getString("prescribed"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    diets.add(item);

                }

                 // A new adapter is built on every load, with this activity as its action
                 // listener.
                 adapter = new DietAdapter(ManageDiet.this, diets, ManageDiet.this);
                recyclerView.setAdapter(adapter);


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request or parse failure hides the list and shows "No data Found", even when
                // the list was already showing.
                progressDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                AddMember.showMessage(ManageDiet.this, "No data Found","e");
            }
        });
        VolleyQueue.get(ManageDiet.this).add(jsonArrayRequest);
    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour text with an AM/PM marker in the default locale.
     * For example, "14:05" becomes "2:05 PM" and "09:30" becomes "9:30 AM". Parsing reads from the
     * start of the string, so "14:05:00" also gives "2:05 PM". On a ParseException the method
     * returns "".
     */
    public String formatTime(String time)
    {

        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
        String formattedTime = "";

        try {
            Date date = inputFormat.parse(time);
            formattedTime = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return formattedTime;
    }

    @Override
    public void onAction(String id,String category)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle("Confirm?");
        builder.setMessage("Do you want to Delete '" + category +"' ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              deleteDiet(id);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        // Back presses and taps outside the dialog do not close it, so the user must choose Yes or
        // No.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, while the toolbar home button uses NavUtils up navigation
        // instead.
        finish();
    }

    private void deleteDiet(String dietId)
    {
        progressDialog = new ProgressDialog(ManageDiet.this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        // appendQueryParameter encodes each value, so ids containing spaces or symbols stay
        // intact.
        Uri.Builder uri = Uri.parse(baseUrl + "/update_diet.php").buildUpon();
        uri.appendQueryParameter("delete",dietId);
        uri.appendQueryParameter("gymid",gymId);
        uri.appendQueryParameter("log_by",userId);

        String url = uri.build().toString();
        // Replaces any space still left in the built string, such as one inside baseUrl, with %20.
        String url2 = url.replaceAll(" ","%20");

        // 1 = POST
        StringRequest stringRequest = new StringRequest(1, url2, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                progressDialog.dismiss();
                JsonResponseParser responseParser = new JsonResponseParser(response);
                JSONObject jsonObject = responseParser.getJsonObject();

                try
                {
                    // Success means the "error" field is exactly the string "false". In that case
                    // the list reloads; otherwise the server's error_msg appears in a Snackbar.
                    if (jsonObject.getString("error").equals("false"))
                    {

                        AddMember.showMessage(ManageDiet.this, "Diet Deleted Successfully","s");
                        loadDiets();

                    } else {
                        String err_msg = jsonObject.getString("error_msg");
                        Snackbar.make(mainLayout, err_msg, Snackbar.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // If "error" or "error_msg" is missing, the dialog is already dismissed and
                    // the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure only closes the dialog; the list stays as it was and nothing
                // is shown.
                progressDialog.dismiss();


            }
        })
        {
        };
        // Volley delivers both callbacks on the main thread, so they can change views and dialogs
        // directly.
        VolleyQueue.get(ManageDiet.this).add(stringRequest);
    }
}
