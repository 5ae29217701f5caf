/*
 * Holds one referral-report row as six strings; ReferredReportAdapter joins prefix and memberId
 * for display and shows the referrer by name.
 */
package com.talvaza.ggmsmultigym.module.application.report.referral.adapter;

/**
 * A member and the member who referred them (reports.php type=refer_report).
 */
public class ReferredMemberItem {
    /**
     * The referrer is kept only as a name, with no id, so two referrers of the same name cannot be
     * told apart here; all fields stay null until set.
     */
    private String memberId, prefix, memberName, cellPhone, address, referrerName;

    public String getMemberId() { return memberId; }
    public String getPrefix() { return prefix; }
    public String getMemberName() { return memberName; }
    public String getCellPhone() { return cellPhone; }
    public String getAddress() { return address; }
    public String getReferrerName() { return referrerName; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
    public void setAddress(String address) { this.address = address; }
    public void setReferrerName(String referrerName) { this.referrerName = referrerName; }
}
