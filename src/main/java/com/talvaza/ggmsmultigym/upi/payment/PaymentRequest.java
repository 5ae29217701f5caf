/*
 * A serializable carrier for a payment request's text fields, read through getters, so it can
 * travel as an Intent extra or Bundle value; the currency is fixed.
 */
package com.talvaza.ggmsmultigym.upi.payment;

import java.io.Serializable;

public class PaymentRequest implements Serializable {
    private String merchantId;
    private String orderId;
    private String customerId;
    private String description;
    private String refundAmount;
    /**
     * Amounts are kept as text, so their formatting is whatever was stored.
     */
    private String amount;
    private String transactionId;

    public String getAmount() {
        return amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Independent of every field: every request reports INR.
     */
    public String getCurrency() {
        return "INR";
    }
}
