/*
 * Plain holder for one follow-up of an enquiry; all five fields are strings set through setters.
 */
package com.talvaza.ggmsmultigym.enquiry.adapter;

/**
 * One follow-up entry of an enquiry (view_thread.php): the text and the follow-up date it set.
 */
public class FollowupThread {
    /**
     * followupDate stays in the server's text form. The class is not Serializable, so unlike
     * Enquiry it cannot travel as a Serializable intent extra.
     */
    private String id, userId, enquiryId, followupDate, thread;

    public String getId() { return id; }
    public String getUserId() { return userId; }
    public String getEnquiryId() { return enquiryId; }
    public String getFollowupDate() { return followupDate; }
    public String getThread() { return thread; }
    public void setId(String id) { this.id = id; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setEnquiryId(String enquiryId) { this.enquiryId = enquiryId; }
    public void setFollowupDate(String followupDate) { this.followupDate = followupDate; }
    public void setThread(String thread) { this.thread = thread; }
}
