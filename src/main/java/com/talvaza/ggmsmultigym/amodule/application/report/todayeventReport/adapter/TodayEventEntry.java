/*
 * Holds one member row of the today-events and promotion-events reports. Every field is set as a
 * string from the JSON and read by TodayEventAdapter.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter;

/**
 * A member with a birthday or anniversary today (reports.php type=today_event).
 */
public class TodayEventEntry {
    /**
     * All values are strings kept as received, with no date parsing, and stay null until set.
     * mPrefix is shown directly before memId.
     */
    private String id, memId, memberName, cellPhone, memberAddress, dob, marriageAnniversary, mPrefix;

    public String getId() { return id; }
    public String getMemId() { return memId; }
    public String getMemberName() { return memberName; }
    public String getCellPhone() { return cellPhone; }
    public String getMemberAddress() { return memberAddress; }
    public String getDob() { return dob; }
    public String getMarriageAnniversary() { return marriageAnniversary; }
    public String getMPrefix() { return mPrefix; }
    public void setId(String id) { this.id = id; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
    public void setMemberAddress(String memberAddress) { this.memberAddress = memberAddress; }
    public void setDob(String dob) { this.dob = dob; }
    public void setMarriageAnniversary(String marriageAnniversary) { this.marriageAnniversary = marriageAnniversary; }
    public void setMPrefix(String mPrefix) { this.mPrefix = mPrefix; }
}
