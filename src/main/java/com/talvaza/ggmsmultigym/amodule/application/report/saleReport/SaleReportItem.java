package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import java.io.Serializable;

/**
 * Holder for one sale report row. Every field starts null and keeps whatever string the caller
 * sets, with no checks. Only String fields are held, so serializing needs no other types.
 */
public class SaleReportItem implements Serializable
{
    private String memberName;
    private String memberId;
    private String phone;
    private String address;
    private String extraInfoA;
    private String extraInfoB;
    private String extraInfoC;
    private String extraInfoD;


    public String getAddress() {
        return address;
    }

    public String getMemberId() {
        return memberId;
    }
    public String getMemberName() {
        return memberName;
    }

    public String getExtraInfoB() {
        return extraInfoB;
    }

    public String getExtraInfoD() {
        return extraInfoD;
    }

    public String getPhone() {return phone;}

    public String getExtraInfoC() {
        return extraInfoC;
    }

    public String getExtraInfoA() {
        return extraInfoA;
    }


    public void setAddress(String str) { this.address=str;}

    public void setMemberId(String str) { this.memberId=str;}

    public void setMemberName(String str) { this.memberName=str;}

    public void setExtraInfoB(String str) { this.extraInfoB=str;}

    public void setExtraInfoD(String str) { this.extraInfoD=str;}

    public void setPhone(String str) { this.phone=str;}

    public void setExtraInfoC(String str) { this.extraInfoC=str;}

    public void setExtraInfoA(String str) { this.extraInfoA=str;}

    // The id is not stored
    public void setId(String str) {}
}
