/*
 * Called by PaymentHistoryAdapter after the server reports that a payment was deleted.
 */
package com.talvaza.ggmsmultigym.payment.callback;

public interface PaymentDeletedListener {
    void onPaymentDeleted();
}
