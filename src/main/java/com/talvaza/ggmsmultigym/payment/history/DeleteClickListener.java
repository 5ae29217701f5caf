/*
 * Decides what a tap on a payment row's delete icon does. Without the del_receipt permission it
 * only shows an info message; with it, a PaymentDeleteCallback set on the adapter takes the
 * request, and otherwise a non-cancelable confirmation dialog is shown whose "Yes" goes through
 * ConfirmDeleteClickListener to deletePayment while "No" does nothing.
 */
package com.talvaza.ggmsmultigym.payment.history;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.olympia.R;

class DeleteClickListener implements View.OnClickListener {
    final PaymentHistoryAdapter adapter;
    final PaymentRecord record;

    DeleteClickListener(PaymentHistoryAdapter paymentHistoryAdapter, PaymentRecord paymentRecord) {
        this.adapter = paymentHistoryAdapter;
        this.record = paymentRecord;
    }

    public void onClick(View view) {
        // The permission string is comma-delimited with a comma at each end, so wrapping the name
        // in commas matches the whole token only; for example ",view,del_receipt," matches.
        if (this.adapter.permissions.contains(",del_receipt,")) {
            PaymentHistoryAdapter.PaymentDeleteCallback paymentDeleteCallback = this.adapter.deleteCallback;
            if (paymentDeleteCallback != null) {
                paymentDeleteCallback.onDeleteRequested(this.record.getId(),  this.adapter.memberId, this.record.getInvoiceNo());
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Delete payment ?");
            builder.setPositiveButton("Yes", new ConfirmDeleteClickListener(this));
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setCancelable(false);
            builder.show();
            return;
        }
        AddMember.showMessage(this.adapter.context, "Permission Required!", "i");
    }
}
