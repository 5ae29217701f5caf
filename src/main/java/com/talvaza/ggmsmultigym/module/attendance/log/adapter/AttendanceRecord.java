/*
 * Holds one check-in row as twelve strings set through setters and read by TodayAttendanceAdapter;
 * nothing is parsed or checked, and every field stays null until set.
 */
package com.talvaza.ggmsmultigym.module.attendance.log.adapter;

/**
 * One of today's check-ins (today_logs.php). Staff rows fill only the name, id, contact, times,
 * logs and locations.
 */
public class AttendanceRecord {
    /**
     * TodayAttendanceAdapter reads joinDate, expiryDate and expiredIn only for type member, so
     * their being null on staff rows does not reach the screen.
     */
    private String joinDate;
    private String expiryDate;
    private String memId;
    private String image;
    private String memName;
    private String contact;
    /**
     * expiredIn is shown in parentheses after the plan dates, exactly as the server sent it.
     */
    private String expiredIn;
    /**
     * prefixName goes in front of memId for member rows, and a null prefix leaves the bare id.
     */
    private String prefixName;
    private String inTime;
    private String outTime;
    /**
     * allLogs and allLocations may be null or empty; the adapter treats both cases the same and
     * trims the locations before showing them.
     */
    private String allLogs;
    private String allLocations;

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(String expiredIn) {
        this.expiredIn = expiredIn;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getAllLogs() {
        return allLogs;
    }

    public void setAllLogs(String allLogs) {
        this.allLogs = allLogs;
    }

    public String getAllLocations() {
        return allLocations;
    }

    public void setAllLocations(String allLocations) {
        this.allLocations = allLocations;
    }
}
