/*
 * Holds one due-report entry as plain strings, filled through setters and read by DueAmtAdapter to
 * build its row texts. Nothing is parsed or computed here. Amounts and dates keep whatever text
 * was set, and a field never set reads as null. Only the fields shown on screen have getters.
 */
package com.talvaza.ggmsmultigym.base.app.due.adapter;

/**
 * One row of the due report (due_rpt.php): the member, the plan amounts and the dates, already
 * formatted for display by the screen.
 */
public class DueAmtItem {
    /**
     * id, memId, image, memberAddress and totalDueAmt can be set but have no getter, so no shown
     * code reads them back.
     */
    private String id;
    private String memId;
    private String prefixName;
    private String image;
    private String memberAddress;
    private String memberName;
    private String cellPhone;
    /**
     * Amounts are kept as text, so their format is whatever the caller set; DueAmtAdapter prints
     * them as given.
     */
    private String amount;
    private String paidAmount;
    private String taxAmount;
    /**
     * The adapter joins start and expiry as "start - expiry" on one line.
     */
    private String startDate;
    private String expiryDate;
    private String dueAmount;
    private String totalDueAmt;

    public String getPrefixName() {
        return prefixName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    /**
     * Stored only; no getter returns it.
     */
    public void setTotalDueAmt(String totalDueAmt) {
        this.totalDueAmt = totalDueAmt;
    }
}
