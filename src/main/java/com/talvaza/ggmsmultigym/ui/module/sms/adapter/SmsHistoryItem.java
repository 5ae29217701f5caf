/*
 * Holds one sent-message record as strings set field by field; SmsHistoryAdapter reads the mobile
 * number, date, count, text and branch for display. The count stays text, so it is shown exactly
 * as received and is never summed here.
 */
package com.talvaza.ggmsmultigym.ui.module.sms.adapter;

/**
 * One sent message of the SMS history (sms_history.php).
 */
public class SmsHistoryItem {
    private String date, id, mobileNo, noOfMsg, message, gymBranch;

    public String getDate() { return date; }
    public String getId() { return id; }
    public String getMobileNo() { return mobileNo; }
    public String getNoOfMsg() { return noOfMsg; }
    public String getMessage() { return message; }
    public String getGymBranch() { return gymBranch; }
    public void setDate(String date) { this.date = date; }
    public void setId(String id) { this.id = id; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setNoOfMsg(String noOfMsg) { this.noOfMsg = noOfMsg; }
    public void setMessage(String message) { this.message = message; }
    public void setGymBranch(String gymBranch) { this.gymBranch = gymBranch; }
}
