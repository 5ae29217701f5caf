/*
 * Holds one payment of the collection report as strings set through setters; CollectionAdapter
 * reads the date, member, invoice, method and amount for each row.
 */
package com.talvaza.ggmsmultigym.module.app.report.collection.list;

/**
 * One payment row of the collection report (coll_range.php).
 */
public class CollectionItem {
    /**
     * amount is this payment's own sum, while total is a separate value stored alongside it;
     * nothing here adds amounts, and neither total nor id appears in the rows.
     */
    private String id, entryDate, memberId, memberName, invoiceNo, paymentMethod, amount, total;

    public String getId() { return id; }
    public String getEntryDate() { return entryDate; }
    public String getMemberId() { return memberId; }
    public String getMemberName() { return memberName; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getPaymentMethod() { return paymentMethod; }
    public String getAmount() { return amount; }
    public String getTotal() { return total; }
    public void setId(String id) { this.id = id; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setTotal(String total) { this.total = total; }
}
