/*
 * Shows a member's payments with a print and a delete icon on each row, and can delete a payment
 * through a Volley request. The two constructors pick a mode: the one taking a
 * PaymentDeleteCallback inflates the fuller row layout, shows the pay mode and hands delete
 * requests to the callback, while the other uses the short layout, deletes by itself and then
 * notifies a PaymentDeletedListener. Base URL, permissions, gym subscription id and user id are
 * read from the "appSession" preferences in onCreateViewHolder, so they are unset until a row has
 * been created.
 */
package com.talvaza.ggmsmultigym.payment.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberReceipt;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.payment.callback.PaymentDeletedListener;
import com.talvaza.olympia.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

    private List<PaymentRecord> payments;
    /**
     * Recreated for every delete request; the Volley callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from preferences in onCreateViewHolder, not in the constructors.
     */
    String baseUrl, gymSubsId, userId;
    String memberId, permissions, memberName, memberRecordId, orgId;
    Context context;
    PaymentDeletedListener deletedListener;

    public interface PaymentDeleteCallback {
        void onDeleteRequested(String paymentID, String memberID, String invNo);
    }

    /**
     * Non-null only when the second constructor is used; its presence selects the row layout, the
     * pay-mode text and the delete path.
     */
    PaymentDeleteCallback deleteCallback;

    /**
     * Leaves deleteCallback null, so deletes run in this adapter and a success is reported to
     * deletedListener.
     */
    public PaymentHistoryAdapter(Context context, List<PaymentRecord> payments, String memberId, String memberName,
                                 PaymentDeletedListener deletedListener, String memberRecordId, String orgId) {
        this.context = context;
        this.payments = payments;
        this.memberId = memberId;
        this.memberName = memberName;
        this.deletedListener = deletedListener;
        this.memberRecordId = memberRecordId;
        this.orgId = orgId;
    }

    /**
     * Leaves deletedListener, memberRecordId and orgId null, so a print intent from this mode
     * carries null for those two ids.
     */
    public PaymentHistoryAdapter(Context context, List<PaymentRecord> payments, String memberId, String memberName, PaymentDeleteCallback deleteCallback) {
        this.context = context;
        this.payments = payments;
        this.memberId = memberId;
        this.memberName = memberName;
        this.deleteCallback = deleteCallback;
    }

    /**
     * Sends the delete request with the ids in the query string, even though the method is POST.
     */
    final void deletePayment(String paymentID, String memberID, String invNo) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        Uri.Builder builder = Uri.parse(baseUrl + "/delete_payment.php").buildUpon();
        builder.appendQueryParameter("id", paymentID);
        builder.appendQueryParameter("invoice_no", invNo);
        builder.appendQueryParameter("member_id", memberID);
        builder.appendQueryParameter("gymid", gymSubsId);
        builder.appendQueryParameter("log_by", userId);

        String urlString = builder.build().toString();

        // The query values are already encoded by appendQueryParameter; the replaceAll escapes
        // spaces still raw in the string, such as any in baseUrl.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString.replaceAll(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject jsonObject = parser.getJsonObject();

                try {
                    // Success is signalled by the "error" field holding the string "false"; any
                    // other value shows "error_msg" as an error message, and a missing field
                    // throws JSONException, which is caught below.
                    if (jsonObject.getString("error").equals("false")) {
                        AddMember.showMessage(context, "Payment Deleted Successfully", "s");
                        PaymentDeletedListener listener = PaymentHistoryAdapter.this.deletedListener;
                        if (listener != null) {
                            // The adapter does not remove the row itself; the listener is left to
                            // reload or update the list.
                            listener.onPaymentDeleted();
                        }
                    } else {
                        String eMessage = jsonObject.getString("error_msg");
                        AddMember.showMessage(context, eMessage, "e");
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure only the progress dialog is closed and no message
                // is shown.
                progressDialog.dismiss();

            }
        }) {

        };
        // Add the request to the queue
        VolleyQueue.get(context).add(stringRequest);

    }

    @Override
    public void onBindViewHolder(@NonNull final PaymentViewHolder holder, int position) {
        final PaymentRecord record = payments.get(position);
        holder.paymentDate.setText(record.getDate());
        holder.amountPaid.setText(record.getAmount());

        if (deleteCallback != null) {
            holder.payDetail.setText(record.getPayMode());
        }

        // Rows are recycled, so the divider must be set both ways; with three payments, rows 0 and
        // 1 show it and row 2 hides it.
        if (position == payments.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.printIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same comma-wrapped token check as for deletion; the receipt screen gets invoice,
                // date, amount and pay mode from this record and the member details from the
                // adapter.
                if (permissions.contains(",print_receipt,")) {

                    Intent i = new Intent(context, MemberReceipt.class);
                    i.putExtra("rInv", record.getInvoiceNo());
                    i.putExtra("rName", memberName);
                    i.putExtra("rId", memberId);
                    i.putExtra("rmemId", memberRecordId);
                    i.putExtra("rorgId", orgId);
                    i.putExtra("rDate", record.getDate());
                    i.putExtra("rPay", record.getAmount());
                    i.putExtra("rPayMode", record.getPayMode());
                    context.startActivity(i);

                } else {
                    AddMember.showMessage(context, "Permission Required!", "i");
                }
            }
        });

        // A new listener per bind ties the icon to this row's record, since the holder may later
        // be reused for another row.
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, record));

    }


    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Runs for each created holder, so the session values are re-read each time and stay
        // current for later clicks and deletePayment.
        SharedPreferences getData = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = getData.getString("userBaseUrl", "");
        permissions = getData.getString("userPermission", "");
        gymSubsId = getData.getString("gymSubsID", "");
        userId = getData.getString("userId", "");

        View view;
        if (deleteCallback != null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payhistory, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payhistory_short, parent, false);
        }


        return new PaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView paymentDate, amountPaid, payDetail;
        ImageView printIcon, deleteIcon;
        View divider;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            paymentDate = itemView.findViewById(R.id.tv_paydate);
            amountPaid = itemView.findViewById(R.id.tv_amtpaid);
            payDetail = itemView.findViewById(R.id.tv_paydetail);
            printIcon = itemView.findViewById(R.id.iv_print);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            divider = itemView.findViewById(R.id.view1);

            if (deleteCallback != null) {
                payDetail = itemView.findViewById(R.id.tv_paydetail);
            }
        }
    }
}
