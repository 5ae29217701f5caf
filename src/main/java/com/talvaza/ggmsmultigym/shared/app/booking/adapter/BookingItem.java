/*
 * Holds one booking record as strings, filled by setters and read by BookingAdapter for display.
 * Nothing is parsed or checked here, so amounts stay text whatever the server sends, and dates
 * keep the format they arrive in.
 */
package com.talvaza.ggmsmultigym.shared.app.booking.adapter;

/**
 * One booking of the trainer (my_booking.php): the plan, its dates, the member, the invoice and
 * the plan and commission amounts as whole numbers.
 */
public class BookingItem {
    private String id;
    private String planName;
    private String planStartDate;
    private String planExpiryDate;
    private String memberName;
    private String memberId;
    private String invoiceNo;
    /**
     * Both amounts are text; any sum or comparison needs the caller to parse them first.
     */
    private String planAmount;
    private String commissionAmount;

    public String getPlanName() {
        return planName;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getPlanExpiryDate() {
        return planExpiryDate;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getCommissionAmount() {
        return commissionAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setPlanExpiryDate(String planExpiryDate) {
        this.planExpiryDate = planExpiryDate;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public void setCommissionAmount(String commissionAmount) {
        this.commissionAmount = commissionAmount;
    }
}
