/*
 * Lists sale or purchase bills fetched from the server's pos.php endpoint and lets the user delete
 * a bill, view and delete its payments, open a print screen or start a new entry. The "aType"
 * intent extra picks the mode: "sale" in any letter case maps to bill_type "out" and anything else
 * maps to "in". The same extra also sets the title and is passed on to the add screen. Session
 * values read once in onCreate (base URL, gym, user, org) feed every request, and all requests go
 * through one Volley queue that is stopped in onDestroy. SalesAdapter calls back into onAction for
 * row actions, and each successful delete calls loadSales again so the list is rebuilt from the
 * server.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.sales.manage.PayHistoryAdapter;
import com.talvaza.ggmsmultigym.sales.manage.PayHistoryItem;
import com.talvaza.ggmsmultigym.sales.manage.SaleItem;
import com.talvaza.ggmsmultigym.sales.manage.SalesAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's action listener so that the SalesAdapter built in loadSales can send
 * row taps back to onAction on this activity.
 */
public class ManageSaleInvtManagement extends AppCompatActivity implements
        SalesAdapter.SaleActionListener{
    /**
     * Rows of the payment sheet that is currently open; loadPaymentHistory replaces it with a new
     * list on every call.
     */
    List<PayHistoryItem> paymentList;
    RecyclerView salesList;
    /**
     * Created by showPaymentHistory. deletePayment dismisses it after a successful delete, which
     * works because that delete is reached only from this sheet's rows.
     */
    BottomSheetDialog paymentSheet;
    SalesAdapter salesAdapter;
    /**
     * Replaced with a fresh list at the start of every loadSales, so rows from an earlier load are
     * never appended to.
     */
    List<SaleItem> sales;
    /**
     * Shared by every operation that shows a dialog; each one assigns a new instance here before
     * showing it.
     */
    ProgressDialog progressDialog ;
    /**
     * saleType is overwritten from the intent in onCreate, so the caller must supply the "aType"
     * extra before the title line calls a method on it.
     */
    String saleType = "",gymId,orgId,userId,baseUrl;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so whatever it sets is in place when the layout is inflated.
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_manage_sales);

        Intent intent = getIntent();
        saleType = intent.getStringExtra("aType");

        // requireNonNull throws if the current theme provides no action bar. The title is "Manage
        // Sale" only when saleType equals "sale" ignoring case; any other value gives "Manage
        // Purchase".
        Objects.requireNonNull(getSupportActionBar()).setTitle(saleType.equalsIgnoreCase("sale")?"Manage Sale":"Manage Purchase");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Each session key falls back to an empty string when it has not been stored.
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        sharedPreferences.getString("userPermission", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        orgId = sharedPreferences.getString("selectedorgId", "");

        salesList = findViewById(R.id.rv_manageSales);
        salesList.setNestedScrollingEnabled(false);

        // The queue must exist before loadSales runs, because loadSales adds its request to it
        // straight away.
        requestQueue = Volley.newRequestQueue(this);
        loadSales();


    }
    /**
     * Posts type=delete with the bill id, gym id and user id as form fields. When the reply's
     * "error" equals "false", it shows the reply's "msg" and reloads the list; otherwise it shows
     * "error_msg". A network failure only closes the progress dialog.
     */
    private void deleteSale(final String selected) {
        progressDialog = new ProgressDialog(ManageSaleInvtManagement.this);
        progressDialog.setTitle("deleting...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/pos.php").buildUpon();
        builder.appendQueryParameter("type", "delete");
        builder.appendQueryParameter("id", selected);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                baseUrl + "/pos.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject data_add = new JsonResponseParser(response).getJsonObject();

                try {
                    // A reply without the "error" key throws JSONException here, which is only
                    // printed, so the user sees no message.
                    String error_add = data_add.getString("error");

                    if ( error_add.equals("false")){
                        String msg_add = data_add.getString("msg");
                        AddMember.showMessage(ManageSaleInvtManagement.this, msg_add, "s");
                        // Reloads the list from the server so that the deleted bill disappears.
                        loadSales();
                    }
                    else {
                        String error_msg_add = data_add.getString("error_msg");
                        AddMember.showMessage(ManageSaleInvtManagement.this, error_msg_add, "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("type", "delete");
                params.put("id", selected);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };

        // Each attempt waits up to 50000 ms. Because retry rethrows the error, Volley does not try
        // the request again and goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Same request flow as deleteSale, but with type=delete_pay. Here id is the payment id and
     * pos_id is the bill the payment belongs to; loadPaymentHistory passes that bill as its
     * entryId.
     */
    private void deletePayment(final String selected, String posId) {
        progressDialog = new ProgressDialog(ManageSaleInvtManagement.this);
        progressDialog.setTitle("deleting...");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/pos.php").buildUpon();
        builder.appendQueryParameter("type", "delete_pay");
        builder.appendQueryParameter("id", selected);
        builder.appendQueryParameter("pos_id", posId);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                baseUrl + "/pos.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject data_add = new JsonResponseParser(response).getJsonObject();

                try {
                    String error_add = data_add.getString("error");

                    if ( error_add.equals("false")){
                        String msg_add = data_add.getString("msg");
                        AddMember.showMessage(ManageSaleInvtManagement.this, msg_add, "s");
                        // Closes the sheet before reloading, because the sheet's payment rows are
                        // not refreshed and would still show the deleted payment.
                        paymentSheet.dismiss();
                        loadSales();
                    }
                    else {
                        String error_msg_add = data_add.getString("error_msg");
                        AddMember.showMessage(ManageSaleInvtManagement.this, error_msg_add, "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("type", "delete_pay");
                params.put("id", selected);
                params.put("pos_id", posId);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the payment bottom sheet for one bill and starts its request before the sheet is
     * shown. Volley delivers responses on the main thread, so the reply cannot fill the list until
     * this method has returned and the sheet is visible.
     */
    private void showPaymentHistory(String entryId, String name) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.btmsheet_pos_payments, null);
        TextView tvClose = mView.findViewById(R.id.tv_close);
        TextView tvHead = mView.findViewById(R.id.tvHead);
        tvHead.setText("Payment Record of "+name);
        RecyclerView rvHistory = mView.findViewById(R.id.rvHistory);
        ProgressBar pb_history = mView.findViewById(R.id.pbar_plan);
        rvHistory.setNestedScrollingEnabled(false);
        loadPaymentHistory(entryId, pb_history, rvHistory);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentSheet.dismiss();
            }
        });
        // Replaces any earlier sheet held in the field, so deletePayment and the close button
        // always act on the newest sheet.
        paymentSheet = new BottomSheetDialog(this);
        paymentSheet.setContentView(mView);
        paymentSheet.show();
    }


    /**
     * Fetches the payments of one bill with a GET request (type=view_payment, plus entry_id, gymid
     * and org_id) and binds them to the given RecyclerView. The progress bar is shown while the
     * request is pending and hidden when the reply arrives.
     */
    private  void loadPaymentHistory(final String entryId, final ProgressBar pb_plan, final RecyclerView recyclerView) {
        pb_plan.setVisibility(View.VISIBLE);

        paymentList = new ArrayList<>();
        String url = baseUrl + "/pos.php?type=view_payment&entry_id="+entryId+"&gymid="+gymId+"&org_id="+orgId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        pb_plan.setVisibility(View.GONE);
                        // A row missing "id", "entry_date" or "amount" throws inside the try
                        // block, so only that row is skipped and the others are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                PayHistoryItem item = new PayHistoryItem();
                                item.setPaymentId(jsonObject.getString("id"));
                                item.setDate(jsonObject.getString("entry_date"));
                                item.setAmountPaid(jsonObject.getString("amount"));
                                paymentList.add(item);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Every action raised by a payment row opens the delete confirmation; the
                        // option string is not checked.
                        PayHistoryAdapter payHistoryAdapter = new PayHistoryAdapter(getBaseContext(), paymentList, new PayHistoryAdapter.PayHistoryActionListener() {
                            @Override
                            public void onAction(final PayHistoryItem item, String option) {
                                new AlertDialog.Builder(ManageSaleInvtManagement.this, R.style.MyDialogTheme)
                                        .setTitle("Confirm")
                                        .setMessage("Do you want to delete the payment of  " + item.getAmountPaid() + " ?")
                                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // entryId, the bill whose history is open, is sent
                                                // as pos_id together with the payment's own id.
                                                deletePayment(item.getPaymentId(), entryId);
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        });

                        recyclerView.setAdapter(payHistoryAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On a network or parse failure the list is hidden and "Nothing Found" is shown.
                recyclerView.setVisibility(View.GONE);
                AddMember.showMessage(ManageSaleInvtManagement.this, "Nothing Found", "e");
            }
        });
        // Same single-attempt policy as the delete requests, but each attempt waits up to 500000
        // ms.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Reloads every bill of the current mode with a GET request (type=view) and rebuilds the
     * adapter. The list stays hidden behind a progress dialog until the reply or an error arrives.
     */
    private void loadSales() {
        salesList.setVisibility(View.GONE);

        sales = new ArrayList<>();
        progressDialog = new ProgressDialog(ManageSaleInvtManagement.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // For example, saleType "Sale" gives "out" and "purchase" gives "in".
        String billType = saleType.equalsIgnoreCase("sale") ? "out" : "in";

        String url = baseUrl + "/pos.php?type=view&bill_type="+billType+"&gymid="+gymId+"&org_id="+orgId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        salesList.setVisibility(View.VISIBLE);

                        // Any row missing one of the keys below is skipped on its own; the
                        // remaining rows are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                SaleItem saleItem = new SaleItem();

                                saleItem.setId(jsonObject.getString("id"));
                                saleItem.setName(jsonObject.getString("c_name"));
                                saleItem.setDate(jsonObject.getString("entry_date"));
                                saleItem.setAddress(jsonObject.getString("c_addres"));
                                saleItem.setTotalAmount(jsonObject.getString("amount"));
                                saleItem.setDiscount(jsonObject.getString("discount_amount"));
                                saleItem.setPaid(jsonObject.getString("paid_amount"));
                                saleItem.setDue(jsonObject.getString("due_amount"));
                                // The server's "gym_id" value is stored in the item's org id
                                // field.
                                saleItem.setOrgId(jsonObject.getString("gym_id"));

                                sales.add(saleItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter is built on every load and is given saleType and this
                        // activity as its action listener.
                        salesAdapter = new SalesAdapter(getBaseContext(), sales, saleType, ManageSaleInvtManagement.this);
                        salesList.setAdapter(salesAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                salesList.setVisibility(View.GONE);
                AddMember.showMessage(ManageSaleInvtManagement.this, "Nothing Found", "e");
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Handles actions from the adapter. "delete" asks for confirmation before calling deleteSale,
     * "history" opens the payment sheet, and "print" starts VPrint with no extras. Any other
     * option string is ignored.
     */
    @Override
    public void onAction(final SaleItem item, String option) {
        if (option.equals("delete")) {
            new AlertDialog.Builder(ManageSaleInvtManagement.this, R.style.MyDialogTheme)
                    .setTitle("Confirm")
                    .setMessage("Do you want to delete the sale of " + item.getName() + " ?")
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteSale(item.getId());
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (option.equals("history")) {
            showPaymentHistory(item.getId(), item.getName());
        }
        else if (option.equals("print")) {
            // No bill id or other extra is attached, so VPrint receives nothing that identifies
            // the row that was tapped.
            startActivity(new Intent(ManageSaleInvtManagement.this, VPrint.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads once the activity is destroyed, so the queue
        // created in onCreate does not keep running.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this activity, instead of returning to
        // whichever screen opened it.
        startActivity(new Intent(this, MainActivity.class));
        ManageSaleInvtManagement.this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the add action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_addItem:
                // Shows a "Please wait..." dialog for 1000 ms and then decides whether to open the
                // add screen.
                progressDialog = new ProgressDialog(ManageSaleInvtManagement.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        progressDialog.dismiss();
                        // When the stored org id contains "all", a toast asks the user to pick a
                        // gym, and the add screen is not opened.
                        if (orgId.contains("all")){
                            Toast.makeText(ManageSaleInvtManagement.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Intent intent = new Intent(getBaseContext(), AddInventoryNew.class);
                            // Passes the same mode on, so the add screen creates a sale or a
                            // purchase to match this list.
                            intent.putExtra("aType", saleType);
                            startActivity(intent);
                        }

                    }
                }, 1000);

                return true;
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Returns true for any other item too, so every menu selection is treated as
                // handled here.
                return true;
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Routes support up-navigation through onBackPressed as well, so it also opens
        // MainActivity.
        onBackPressed();
        return true;
    }

}
