/*
 * Holds one invoice's fields as strings, filled through setters and read by InvoiceAdapter for the
 * row text and button label; every field stays null until set.
 */
package com.talvaza.ggmsmultigym.member.search;

import java.io.Serializable;

/**
 * One invoice of a member as view_mem_invs.php lists it (id, bill_date, invoice_no, paid_amount),
 * with the label of its row button (action) and the plan type it was listed for (type, gym or pt).
 */
public class InvoiceItem implements Serializable {
    /**
     * Serializable with only String fields, so a whole item can be put in an Intent extra or
     * Bundle; id and type are not shown in the invoice row.
     */
    private String id, billDate, invoiceNo, paidAmount, action, type;

    public String getId() { return id; }
    public String getBillDate() { return billDate; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getPaidAmount() { return paidAmount; }
    public String getAction() { return action; }
    public String getType() { return type; }
    public void setId(String id) { this.id = id; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public void setAction(String action) { this.action = action; }
    public void setType(String type) { this.type = type; }
}
