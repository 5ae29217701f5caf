/*
 * Holds one member row of the trainer PT report as plain strings, set one field at a time and read
 * by TrainerPtReportAdapter.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.adapter;

/**
 * A member on a trainer's personal-training plan (reports.php type=pt_report).
 */
public class TrainerPtReportItem {
    /**
     * Every field is a string as received, with no date parsing, and stays null until set. mPrefix
     * is shown directly before memId.
     */
    private String memberName, memId, mPrefix, planName, planStartDate, planExpiryDate;

    public String getMemberName() { return memberName; }
    public String getMemId() { return memId; }
    public String getMPrefix() { return mPrefix; }
    public String getPlanName() { return planName; }
    public String getPlanStartDate() { return planStartDate; }
    public String getPlanExpiryDate() { return planExpiryDate; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setMPrefix(String mPrefix) { this.mPrefix = mPrefix; }
    public void setPlanName(String planName) { this.planName = planName; }
    public void setPlanStartDate(String planStartDate) { this.planStartDate = planStartDate; }
    public void setPlanExpiryDate(String planExpiryDate) { this.planExpiryDate = planExpiryDate; }
}
