/*
 * Holds one punch as four strings set through setters; AttendanceLogAdapter shows the date, time
 * and status, and remarks is kept but not shown there.
 */
package com.talvaza.ggmsmultigym.module.attendance.log.adapter;

/**
 * One check-in log row (view_logs.php): the date, time and status of a punch, plus a remark.
 */
public class AttendanceLog2 {
    /**
     * All four values are stored as sent, with no parsing, and stay null until set.
     */
    private String logDate;
    private String logTime;
    private String status;
    private String remarks;

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
