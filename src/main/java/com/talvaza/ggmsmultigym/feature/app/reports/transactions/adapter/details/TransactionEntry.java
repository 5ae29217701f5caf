/*
 * Plain holder for one transaction row, with getters and setters only; it is not Serializable.
 */
package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.details;

/**
 * One transaction of a member (reports.php type=transact_data).
 */
public class TransactionEntry {
    /**
     * Dates and money stay strings exactly as received, so amount, taxAmount and total are shown
     * as text and are never added up or checked against each other here.
     */
    private String entryDate, type, invoiceNo, amount, total, taxAmount;

    public String getEntryDate() { return entryDate; }
    public String getType() { return type; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getAmount() { return amount; }
    public String getTotal() { return total; }
    public String getTaxAmount() { return taxAmount; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public void setType(String type) { this.type = type; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setTotal(String total) { this.total = total; }
    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
}
