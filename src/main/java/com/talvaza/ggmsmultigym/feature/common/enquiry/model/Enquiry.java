/*
 * Plain Serializable holder for one enquiry, so it can be handed whole between screens as an
 * intent extra. All fourteen fields are strings filled through setters, with only the default
 * constructor and no checks, so a value the server leaves out simply stays null.
 */
package com.talvaza.ggmsmultigym.feature.common.enquiry.model;

import java.io.Serializable;

/**
 * An enquiry (a possible member) as view_enquiry.php lists it: contact details, enquiry date,
 * source, status, the plan asked about, remark, next follow-up, last follow-up response, the user
 * who logged it and its gym (org).
 */
public class Enquiry implements Serializable {
    /**
     * enquiryDate and followupDate stay in the server's text form and can be reshaped with
     * DateFormatter.formatDate. planId, userId and orgId are bare ids with no names attached.
     * status and source are free text, so any check against them compares strings.
     */
    private String id, enquiryDate, name, cellPhone, address, email, source, status, planId, remark,
            followupDate, lastResponse, userId, orgId;

    public String getId() { return id; }
    public String getEnquiryDate() { return enquiryDate; }
    public String getName() { return name; }
    public String getCellPhone() { return cellPhone; }
    public String getAddress() { return address; }
    public String getEmail() { return email; }
    public String getSource() { return source; }
    public String getStatus() { return status; }
    public String getPlanId() { return planId; }
    public String getRemark() { return remark; }
    public String getFollowupDate() { return followupDate; }
    public String getLastResponse() { return lastResponse; }
    public String getUserId() { return userId; }
    public String getOrgId() { return orgId; }
    public void setId(String id) { this.id = id; }
    public void setEnquiryDate(String enquiryDate) { this.enquiryDate = enquiryDate; }
    public void setName(String name) { this.name = name; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
    public void setAddress(String address) { this.address = address; }
    public void setEmail(String email) { this.email = email; }
    public void setSource(String source) { this.source = source; }
    public void setStatus(String status) { this.status = status; }
    public void setPlanId(String planId) { this.planId = planId; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setFollowupDate(String followupDate) { this.followupDate = followupDate; }
    public void setLastResponse(String lastResponse) { this.lastResponse = lastResponse; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setOrgId(String orgId) { this.orgId = orgId; }
}
