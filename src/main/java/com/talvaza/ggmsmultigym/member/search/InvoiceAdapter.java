/*
 * Binds each InvoiceItem to an item_member_invoice row and wires the row's button to
 * MemberInvoice.show with that invoice's number and the orgId fixed at construction. The adapter
 * keeps the caller's list itself, not a copy, so the caller's later changes appear only after it
 * notifies the adapter, and the row count is simply the list size.
 */
package com.talvaza.ggmsmultigym.member.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists a member's invoices (bill date, invoice number, amount paid). The row button, labelled
 * with the item's action ("Print"), opens the invoice of the organisation orgId.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private final List<InvoiceItem> invoices;
    private final String orgId;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, String orgId) {
        this.invoices = invoices;
        this.orgId = orgId;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_invoice, parent, false));
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        // The item is final so the click listener can capture it; the listener is replaced on
        // every bind, so a recycled row never opens the invoice it showed before.
        final InvoiceItem invoice = invoices.get(position);
        holder.date.setText(invoice.getBillDate());
        holder.invoiceNo.setText(invoice.getInvoiceNo());
        // An unset amount prints as "Paid: null" through string concatenation.
        holder.paid.setText("Paid: " + invoice.getPaidAmount());
        holder.action.setText(invoice.getAction());
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is the activity, which the progress dialog needs.
                MemberInvoice.show(v.getContext(), invoice.getInvoiceNo(), orgId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Looks up the four views once when the row is inflated, so binding only sets text and
     * listeners.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView date, invoiceNo, paid;
        Button action;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_billDate);
            invoiceNo = itemView.findViewById(R.id.tv_invoiceNo);
            paid = itemView.findViewById(R.id.tv_paid);
            action = itemView.findViewById(R.id.btn_action);
        }
    }
}
