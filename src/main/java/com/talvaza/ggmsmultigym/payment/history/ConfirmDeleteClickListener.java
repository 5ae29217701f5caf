/*
 * Handles the "Yes" button of the delete confirmation by calling deletePayment on the adapter with
 * the record's id, the adapter's member id and the record's invoice number.
 */
package com.talvaza.ggmsmultigym.payment.history;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    ConfirmDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        PaymentHistoryAdapter adapter = this.deleteClickListener.adapter;
        String id = this.deleteClickListener.record.getId();
        adapter.deletePayment(id, this.deleteClickListener.adapter.memberId, this.deleteClickListener.record.getInvoiceNo());
    }
}
