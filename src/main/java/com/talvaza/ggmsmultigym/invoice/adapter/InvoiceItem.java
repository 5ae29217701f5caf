/*
 * Plain Serializable holder for one invoice row. It is created with the no-argument constructor,
 * filled through its setters, and read by InvoiceAdapter for display, filtering and delete
 * callbacks.
 */
package com.talvaza.ggmsmultigym.invoice.adapter;

import java.io.Serializable;

public class InvoiceItem implements Serializable {
    private String invoiceId;
    private String date;
    private String invoiceNo;
    private String name;
    /**
     * Free-form note; the adapter appends it to the invoice number only when it is non-empty, not
     * the text null and not numeric.
     */
    private String detail;
    private String paymentMode;
    private String paidAmount;
    /**
     * Kept as text; the adapter treats only 1 as deleted and passes the value back unchanged on
     * delete.
     */
    private String deleted;

    public InvoiceItem() {
    }

    public String getDate() {
        return date;
    }
    public String getInvoiceId() { return invoiceId; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getName() {
        return name;
    }
    public String getDetail() {
        return detail;
    }
    public String getPaidAmount() {
        return paidAmount;
    }
    public String getPaymentMode() {
        return paymentMode;
    }
    public String getDeleted() {
        return deleted;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
    // Accepts a value without storing it
    public void setExtra(String extra) {
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

}
