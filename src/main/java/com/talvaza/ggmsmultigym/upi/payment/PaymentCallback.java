/*
 * Receives the outcome of a payment; only onSuccess carries data, a PaymentResponse.
 */
package com.talvaza.ggmsmultigym.upi.payment;

import com.talvaza.ggmsmultigym.upi.core.PaymentResponse;

public interface PaymentCallback {
    void onSuccess(PaymentResponse response);

    void onCancelled();

    void onError();

    void onTimeout();

    void onComplete();
}
