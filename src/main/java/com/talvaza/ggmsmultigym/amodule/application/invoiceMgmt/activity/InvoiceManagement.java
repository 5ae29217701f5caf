/*
 * Loads the selected gym's invoices into a filterable RecyclerView and handles the delete requests
 * raised by the adapter. ListLoader fetches view_invoice.php and then calls show with the rows, or
 * failed on an error. Each row becomes an InvoiceItem, and a new InvoiceAdapter replaces the
 * previous one. A delete request skips invoices already flagged, asks for confirmation, posts to
 * delete_invoice.php and reloads the whole list after a success reply.
 */
package com.talvaza.ggmsmultigym.amodule.application.invoiceMgmt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.invoice.adapter.InvoiceAdapter;
import com.talvaza.ggmsmultigym.invoice.adapter.InvoiceItem;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the invoices of the selected gym (view_invoice.php), searchable by name or invoice number.
 * Deleting one (permission delete_invoice, checked by the adapter) asks first, then calls
 * delete_invoice.php; deleted invoices stay listed, dimmed.
 */
public class InvoiceManagement extends AppCompatActivity implements InvoiceAdapter.InvoiceDeleteListener {

    String baseUrl, gymId, orgId, userId;
    RecyclerView invoiceList;
    EditText searchInput;
    /**
     * The adapter is replaced on every load, so this field always refers to the adapter for the
     * latest rows and is null until the first response.
     */
    InvoiceAdapter invoiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Invoice Management");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");

        invoiceList = findViewById(R.id.rv_list);
        // The search box must exist before loadInvoices runs, because show reads searchInput to
        // reapply the current filter.
        searchInput = ListLoader.searchBox(findViewById(android.R.id.content), invoiceList);
        loadInvoices();
    }

    private void loadInvoices() {
        String url = baseUrl + "/view_invoice.php?gymid=" + gymId + "&org_id=" + orgId;
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                ArrayList<InvoiceItem> invoices = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Each key is read with optString, so a missing key becomes an empty string
                    // and a partial row still becomes an item.
                    JSONObject object = response.optJSONObject(i);
                    InvoiceItem invoice = new InvoiceItem();
                    invoice.setInvoiceId(object.optString("id"));
                    invoice.setDate(object.optString("date"));
                    invoice.setInvoiceNo(object.optString("invoice_no"));
                    invoice.setName(object.optString("name"));
                    invoice.setDetail(object.optString("detail"));
                    invoice.setPaymentMode(object.optString("payment_mode"));
                    invoice.setPaidAmount(object.optString("paid_amount"));
                    invoice.setDeleted(object.optString("deleted"));
                    invoices.add(invoice);
                }
                // The same list is passed as both list arguments; because a new adapter is built
                // on every load, any earlier filtering is lost unless it is reapplied below.
                invoiceAdapter = new InvoiceAdapter(InvoiceManagement.this, invoices, invoices, InvoiceManagement.this);
                invoiceList.setAdapter(invoiceAdapter);
                // This keeps the user's search across reloads, for example after a delete: the
                // typed text is reapplied to the new adapter.
                if (searchInput.length() > 0) {
                    invoiceAdapter.getFilter().filter(searchInput.getText().toString());
                }
                // The returned count is the unfiltered total, not the number of rows left after
                // the search filter.
                return invoices.size();
            }

            @Override
            public void failed() {
                // Clearing the adapter on failure means no stale invoices remain on screen.
                invoiceList.setAdapter(null);
            }
        });
    }

    @Override
    public void onInvoiceDelete(String deleted, final String invoiceId, String paidAmt, String paidAct) {
        // Only the exact string "1" counts as deleted; any other value, including an empty one,
        // goes on to the confirmation dialog.
        if ("1".equals(deleted)) {
            AddMember.showMessage(this, "Invoice is already deleted", "i");
            return;
        }
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Do you want to Delete invoice ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInvoice(invoiceId);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Posts the invoice id with the session's gym and user ids as form fields, which are built
     * when Volley asks for the request body.
     */
    private void deleteInvoice(final String invoiceId) {
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/delete_invoice.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                // A delete counts as successful only when the error field is the string "false";
                // any other value, including a missing field, takes the failure branch.
                if ("false".equals(object.optString("error"))) {
                    AddMember.showMessage(InvoiceManagement.this, object.optString("msg"), "s");
                    // The list is fetched again so the invoice shows in its new deleted state as
                    // the server reports it; no local item is changed.
                    loadInvoices();
                } else {
                    // When the reply has no error_msg, a generic message is shown instead.
                    AddMember.showMessage(InvoiceManagement.this, object.optString("error_msg", "Something Went Wrong"), "e");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddMember.showMessage(InvoiceManagement.this, "Something Went Wrong", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", invoiceId);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
