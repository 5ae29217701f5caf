/*
 * Bean filled through setters, one per log field, and every field is null until set. LogAdapter
 * reads all fields but id and guards only gymBranch and device against null.
 */
package com.talvaza.ggmsmultigym.common.lists.log.adapter;

/**
 * One entry of a user's activity log (user_log.php).
 */
public class LogItem {
    private String id, pageName, actionType, logTime, details, gymBranch, device;

    public String getId() { return id; }
    public String getPageName() { return pageName; }
    public String getActionType() { return actionType; }
    public String getLogTime() { return logTime; }
    public String getDetails() { return details; }
    public String getGymBranch() { return gymBranch; }
    public String getDevice() { return device; }
    public void setId(String id) { this.id = id; }
    public void setPageName(String pageName) { this.pageName = pageName; }
    public void setActionType(String actionType) { this.actionType = actionType; }
    public void setLogTime(String logTime) { this.logTime = logTime; }
    public void setDetails(String details) { this.details = details; }
    public void setGymBranch(String gymBranch) { this.gymBranch = gymBranch; }
    public void setDevice(String device) { this.device = device; }
}
