/*
 * Holds one sale or purchase report row as text, filled by SaleReportActivity from the JSON
 * response and read by SaleReportAdapter for display.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import java.io.Serializable;

public class SaleReportItem implements Serializable
{
    /**
     * All fields start as null and keep that value until their setter runs; the activity sets each
     * one before adding the row.
     */
    private String memberName;
    private String memberId;
    private String phone;
    private String address;
    private String entryDate;
    /**
     * Amounts are kept exactly as the server's strings, with no parsing, so they are shown just as
     * received.
     */
    private String total;
    private String paid;
    private String due;


    public String getAddress() {
        return address;
    }

    public String getMemberId() {
        return memberId;
    }
    public String getMemberName() {
        return memberName;
    }

    public String getTotal() {
        return total;
    }

    public String getDue() {
        return due;
    }

    public String getPhone() {return phone;}

    public String getPaid() {
        return paid;
    }

    public String getEntryDate() {
        return entryDate;
    }


    public void setAddress(String address) { this.address=address;}

    public void setMemberId(String memberId) { this.memberId=memberId;}

    public void setMemberName(String memberName) { this.memberName=memberName;}

    public void setTotal(String total) { this.total=total;}

    public void setDue(String due) { this.due=due;}

    public void setPhone(String phone) { this.phone=phone;}

    public void setPaid(String paid) { this.paid=paid;}

    public void setEntryDate(String entryDate) { this.entryDate=entryDate;}

    // The id is not stored
    public void setId(String id) {}
}
