/*
 * Keeps one lazily created shared instance that holds a PaymentCallback; hasListener reports
 * whether one is held, and getListener returns null when none is.
 */
package com.talvaza.ggmsmultigym.upi.payment;

public final class PaymentManager {
    private static PaymentManager instance;

    private PaymentCallback listener;

    public static PaymentManager getInstance() {
        if (instance == null) instance = new PaymentManager();
        return instance;
    }

    public PaymentCallback getListener() {
        return listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

}
