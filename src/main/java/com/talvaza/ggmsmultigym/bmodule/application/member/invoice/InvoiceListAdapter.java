/*
 * Shows a member's invoices, each with its amounts and buttons to print it, pay it and open its
 * payment history. The action given at construction picks the mode. In "print" mode printing needs
 * no permission and the payment buttons stay hidden. "addmoney" shows the history button, plus the
 * pay button for invoices with something due. Permission text is read from the appSession
 * preferences at each bind. Opening the history fetches the invoice's receipts and fills the row's
 * nested list with a PaymentHistoryAdapter, handing deletedListener on so removed payments reach
 * the owner.
 */
package com.talvaza.ggmsmultigym.bmodule.application.member.invoice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.payment.callback.PaymentDeletedListener;
import com.talvaza.ggmsmultigym.payment.history.PaymentHistoryAdapter;
import com.talvaza.ggmsmultigym.payment.history.PaymentRecord;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a member's invoices with their amounts. In action "print" a row prints its invoice; in
 * action "addmoney" it also takes a payment (when something is due, permission pay_invoice) and
 * shows the payments made on it, where a receipt can be printed or deleted. A deleted payment is
 * reported to deletedListener.
 */
public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceViewHolder> {

    /**
     * The caller's list instance, not a copy; the adapter never changes it.
     */
    private final List<InvoiceItem> invoices;
    /**
     * memberId and memberName go into the payment screen and the receipt request. action is
     * compared with "print" and "addmoney"; any other value shows neither payment button and needs
     * permission to print.
     */
    private final String memberId, memberName, action;
    private final PaymentDeletedListener deletedListener;

    /**
     * context is not stored; every later call takes the context from the row's view instead.
     */
    public InvoiceListAdapter(Context context, List<InvoiceItem> invoices, String memberId, String memberName,
                              PaymentDeletedListener deletedListener, String action) {
        this.invoices = invoices;
        this.memberId = memberId;
        this.memberName = memberName;
        this.deletedListener = deletedListener;
        this.action = action;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final InvoiceViewHolder holder, int position) {
        final InvoiceItem invoice = invoices.get(position);
        // A null title becomes empty text so the cut below cannot fail.
        final String title = invoice.getTitle() == null ? "" : invoice.getTitle();
        // The title is "invoice_no (plan_name)".
        final String invoiceNo = title.contains(" (") ? title.substring(0, title.indexOf(" (")) : title;
        final Context context = holder.itemView.getContext();
        // Permissions are one string, and the checks look for a name with a comma on each side,
        // such as ",pay_invoice,". A missing value reads as empty and matches nothing.
        final String permissions = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userPermission", "");
        holder.title.setText(title);
        holder.date.setText(invoice.getEntryDate());
        // Example: plan "1000", fee "NA", discount "100", tax "162" and taxIncluded "1" give
        // "Plan: 1000", then "Discount: 100   Tax (incl.): 162", then the Total, Paid and Due
        // line. Any fee other than "NA" adds "Enrollment: " and the fee to the first line.
        holder.amounts.setText("Plan: " + invoice.getPlanAmount()
                + ("NA".equals(invoice.getEnrollmentFee()) ? "" : "   Enrollment: " + invoice.getEnrollmentFee())
                + "\nDiscount: " + invoice.getDiscount()
                + "   Tax" + ("1".equals(invoice.getTaxIncluded()) ? " (incl.)" : "") + ": " + invoice.getTaxAmount()
                + "\nTotal: " + invoice.getTotalAmount() + "   Paid: " + invoice.getPaidAmount() + "   Due: " + invoice.getDueAmount());

        boolean addMoney = "addmoney".equals(action);
        // Only the exact text "0" counts as nothing due; a null due amount counts as due.
        boolean due = !"0".equals(invoice.getDueAmount());
        holder.addPay.setVisibility(addMoney && due ? View.VISIBLE : View.GONE);
        holder.history.setVisibility(addMoney ? View.VISIBLE : View.GONE);
        // Holders are reused, so the nested list is hidden on every bind; otherwise payments
        // opened for an earlier invoice could show under this one.
        holder.payments.setVisibility(View.GONE);

        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In print mode printing needs no permission; in any other mode it needs
                // print_invoice.
                if ("print".equals(action) || permissions.contains(",print_invoice,")) {
                    MemberInvoice.show(context, invoiceNo, invoice.getGymId());
                } else {
                    AddMember.showMessage(context, "Permission Required!", "i");
                }
            }
        });
        holder.addPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on click against the string read at bind time, so a change to the
                // session takes effect only after the row is bound again.
                if (!permissions.contains(",pay_invoice,")) {
                    AddMember.showMessage(context, "Permission Required!", "i");
                    return;
                }
                // AddPayment receives the member, the invoice number cut from the title, the
                // invoice's organisation and its plan type, with "invoiceList" as the calling
                // activity.
                Intent intent = new Intent(context, AddPayment.class);
                intent.putExtra("action", "add");
                intent.putExtra("addPayName", memberName);
                intent.putExtra("addPayId", memberId);
                intent.putExtra("addPayInv", invoiceNo);
                intent.putExtra("orgId", invoice.getGymId());
                intent.putExtra("planType", invoice.getPlanType());
                intent.putExtra("activity", "invoiceList");
                context.startActivity(intent);
            }
        });
        holder.history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: an open list closes, and a closed one is fetched again on
                // every open rather than cached.
                if (holder.payments.getVisibility() == View.VISIBLE) {
                    holder.payments.setVisibility(View.GONE);
                } else {
                    loadPayments(context, holder.payments, invoiceNo, invoice);
                }
            }
        });
    }

    // Lists the payments made on one invoice from view_receipt.php; none (or an error) says so.
    private void loadPayments(final Context context, final RecyclerView list, String invoiceNo, final InvoiceItem invoice) {
        SharedPreferences session = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Only the invoice number is URL-encoded; memberId and the session's gymSubsID are
        // appended as they are. The gym in this request is the session's, while the history rows
        // get the invoice's own gymId.
        String url = session.getString("userBaseUrl", "") + "/view_receipt.php?invoice_no=" + Uri.encode(invoiceNo)
                + "&member_id=" + memberId + "&gymid=" + session.getString("gymSubsID", "");
        VolleyQueue.get(context).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<PaymentRecord> records = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    PaymentRecord record = new PaymentRecord();
                    record.setId(object.optString("id"));
                    record.setInvoiceNo(object.optString("invoice_no"));
                    record.setDate(object.optString("date"));
                    record.setAmount(object.optString("amount"));
                    record.setPayMode(object.optString("pay_mode"));
                    records.add(record);
                }
                // With no receipts the nested list stays hidden and only a message shows.
                if (records.isEmpty()) {
                    AddMember.showMessage(context, "No payment found", "i");
                    return;
                }
                list.setLayoutManager(new LinearLayoutManager(context));
                // The history adapter gets this screen's memberId and memberName, the invoice's
                // own member code and gymId, and deletedListener, so a removed payment is reported
                // to the owner.
                list.setAdapter(new PaymentHistoryAdapter(context, records, memberId, memberName, deletedListener, invoice.getMemberId(), invoice.getGymId()));
                list.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the same message as an empty reply, so the user sees no
                // difference between the two.
                AddMember.showMessage(context, "No payment found", "i");
            }
        }));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Each row holds its own nested RecyclerView for that invoice's payments, filled only when its
     * history is opened.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, amounts;
        Button print, addPay, history;
        RecyclerView payments;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
            amounts = itemView.findViewById(R.id.tv_amounts);
            print = itemView.findViewById(R.id.btn_print);
            addPay = itemView.findViewById(R.id.btn_addPay);
            history = itemView.findViewById(R.id.btn_history);
            payments = itemView.findViewById(R.id.rv_payments);
        }
    }
}
