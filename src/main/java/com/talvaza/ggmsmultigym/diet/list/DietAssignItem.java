package com.talvaza.ggmsmultigym.diet.list;

import java.io.Serializable;

/**
 * Serializable holder for one assignment row, and every field is null until its setter runs.
 * assignId identifies the assignment for edit and delete, and orgId the branch that the row
 * belongs to.
 */
public class DietAssignItem  implements Serializable {
    private String assignId;      // For update or delete
    private String date;          // Date
    private String name;          // Name shown in the list
    private String category;      // Diet category name
    private String memberId;      // Member id
    private String orgId;         // Branch id


    public String getOrgId() {
        return orgId;
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
