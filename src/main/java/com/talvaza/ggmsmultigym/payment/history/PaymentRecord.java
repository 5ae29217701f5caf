/*
 * Holds one payment as plain strings for amount, date, pay mode, id and invoice number.
 * PaymentHistoryAdapter displays amount, date and pay mode, sends id and invoice number with a
 * delete request and passes invoice, date, amount and pay mode to the receipt screen.
 */
package com.talvaza.ggmsmultigym.payment.history;

import java.io.Serializable;

public class PaymentRecord implements Serializable {
    private String amount, date, payMode, id;
    private String invoiceNo;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
}
