/*
 * Holds one batch-report member as six strings set through setters and read only for display by
 * BatchReportAdapter.
 */
package com.talvaza.ggmsmultigym.module.app.report.batch.list;

/**
 * A member of a batch (reports.php type=batch_report).
 */
public class BatchReportItem {
    /**
     * memberPrefix and memberId stay separate and are joined only when shown; start and expiry
     * dates are kept as sent, with no parsing, so their format is whatever the server returns.
     */
    private String memberName, memberId, memberPrefix, planName, startDate, expiryDate;

    public String getMemberName() { return memberName; }
    public String getMemberId() { return memberId; }
    public String getMemberPrefix() { return memberPrefix; }
    public String getPlanName() { return planName; }
    public String getStartDate() { return startDate; }
    public String getExpiryDate() { return expiryDate; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setMemberPrefix(String memberPrefix) { this.memberPrefix = memberPrefix; }
    public void setPlanName(String planName) { this.planName = planName; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
}
