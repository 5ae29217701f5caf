/*
 * Holds one payment record's id, amount and date as plain strings with getters and setters; it is
 * Serializable so it can be carried between components, and PayHistoryAdapter displays its date
 * and amount.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import java.io.Serializable;

public class PayHistoryItem implements Serializable {

    private String paymentId;
    private String amountPaid;
    private String date;

    public String getAmountPaid() {
        return amountPaid;
    }

    public String getDate() {
        return date;
    }

    public String getPaymentId() {
        return paymentId;
    }


    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
