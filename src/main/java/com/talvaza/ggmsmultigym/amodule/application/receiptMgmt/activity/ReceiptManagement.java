/*
 * Nothing loads until a member is picked in the SelectionDialog opened from the member line; that
 * choice fills memberId and memberName and runs loadReceipts. Each load builds a new
 * PaymentHistoryAdapter with this activity as its delete callback, so a delete from a row comes
 * back to onDeleteRequested. There it is confirmed and posted to delete_payment.php, followed by a
 * success message and a reload. Server and network errors are shown as messages and leave the list
 * as it was.
 */
package com.talvaza.ggmsmultigym.amodule.application.receiptMgmt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.ggmsmultigym.helper.SelectionDialog;
import com.talvaza.ggmsmultigym.payment.history.PaymentHistoryAdapter;
import com.talvaza.ggmsmultigym.payment.history.PaymentRecord;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the receipts (payments) of a member picked from the selected gym (view_receipt.php). A
 * receipt can be printed, or deleted (permission del_receipt, checked by the adapter) after a
 * confirmation, with delete_payment.php.
 */
public class ReceiptManagement extends AppCompatActivity implements PaymentHistoryAdapter.PaymentDeleteCallback {

    String baseUrl, gymId, orgId, userId;
    /**
     * Empty until a member is chosen; every later load and adapter uses the current pair.
     */
    String memberId = "", memberName = "";
    RecyclerView receiptList;
    TextView memberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Receipt Management");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");
        userId = pref.getString("userId", "");

        receiptList = findViewById(R.id.rv_list);
        memberView = findViewById(R.id.tv_member);
        // Shown here because this screen lists receipts for one member at a time, and tapping this
        // line is how that member is chosen.
        memberView.setVisibility(View.VISIBLE);
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectionDialog(ReceiptManagement.this, "Members", "member", "", new SelectionDialog.OnSelectionListener() {
                    @Override
                    public void onSelected(String id, String name, String mobile) {
                        memberId = id;
                        memberName = name;
                        memberView.setText(name + " (" + mobile + ")");
                        // Picking another member replaces the list with that member's receipts.
                        loadReceipts();
                    }
                }).show();
            }
        });
    }

    /**
     * Reads memberId at call time, so it always loads the member most recently picked.
     */
    private void loadReceipts() {
        String url = baseUrl + "/view_receipt.php?member_id=" + memberId + "&gymid=" + gymId + "&org_id=" + orgId;
        ListLoader.load(this, findViewById(android.R.id.content), url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                List<PaymentRecord> receipts = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Missing keys read as empty strings through optString, so a row with no
                    // invoice number still shows.
                    JSONObject object = response.optJSONObject(i);
                    PaymentRecord receipt = new PaymentRecord();
                    receipt.setId(object.optString("id"));
                    receipt.setInvoiceNo(object.optString("invoice_no"));
                    receipt.setDate(object.optString("date"));
                    receipt.setAmount(object.optString("amount"));
                    receipt.setPayMode(object.optString("pay_mode"));
                    receipts.add(receipt);
                }
                // memberId and memberName go to the adapter along with this activity, which
                // receives its delete requests.
                receiptList.setAdapter(new PaymentHistoryAdapter(ReceiptManagement.this, receipts, memberId, memberName, ReceiptManagement.this));
                return receipts.size();
            }

            @Override
            public void failed() {
                // A failed load clears the list, so the previous member's receipts are not left on
                // screen.
                receiptList.setAdapter(null);
            }
        });
    }

    @Override
    public void onDeleteRequested(final String paymentID, final String memberID, final String invNo) {
        // Confirmation step: only Yes goes on to the request, and No closes the dialog with no
        // call.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Confirm?")
                .setMessage("Do you want to Delete payment ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePayment(paymentID, memberID, invNo);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void deletePayment(String paymentID, String memberID, String invNo) {
        // Parameters are added through Uri.Builder, which encodes them. They travel in the query
        // string of a POST with no body.
        Uri.Builder builder = Uri.parse(baseUrl + "/delete_payment.php").buildUpon();
        builder.appendQueryParameter("id", paymentID);
        builder.appendQueryParameter("invoice_no", invNo);
        builder.appendQueryParameter("member_id", memberID);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);
        VolleyQueue.get(this).add(new StringRequest(Request.Method.POST, builder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                // Success only when the error field is exactly the text false. Anything else,
                // including a missing field, shows error_msg or a default message.
                if ("false".equals(object.optString("error"))) {
                    AddMember.showMessage(ReceiptManagement.this, "Payment Deleted Successfully", "s");
                    // Reload after success so the deleted receipt disappears from the list.
                    loadReceipts();
                } else {
                    AddMember.showMessage(ReceiptManagement.this, object.optString("error_msg", "Something Went Wrong"), "e");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors show a generic message and leave the list unchanged.
                AddMember.showMessage(ReceiptManagement.this, "Something Went Wrong", "e");
            }
        }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
