/*
 * Holds one employee's salary slip as parsed from JSON by Gson, with every field bound to its JSON
 * key by @SerializedName. The class has no constructor or setters, so Gson fills the fields by
 * reflection and the getters only read them. Equality, hashing and toString all cover the same
 * twenty-one fields in the same order, so two slips with identical data compare equal and hash
 * alike.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.salarylog;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SalarySlipItem {
    /**
     * A key missing from the JSON leaves a String field null and an int field zero, since nothing
     * else assigns them.
     */
    @SerializedName("address")
    private String address;
    @SerializedName("address2")
    private String address2;
    /**
     * Basic pay, HRA, special and TDS arrive as strings, while deductions, ESI, gross total,
     * incentive, leave, net pay and PF are ints; a non-numeric JSON value for one of the int
     * fields makes Gson throw during parsing.
     */
    @SerializedName("basic_pay")
    private String basicPay;
    @SerializedName("city")
    private String city;
    /**
     * The key is the mixed-case "deDuct", so a response that spells it differently leaves this
     * field at zero.
     */
    @SerializedName("deDuct")
    private int deDuct;
    @SerializedName("emp_id")
    private String empId;
    @SerializedName("esi")
    private int esi;
    @SerializedName("gtotal")
    private int gtotal;
    @SerializedName("hra")
    private String hra;
    @SerializedName("incentive")
    private int incentive;
    @SerializedName("leave")
    private int leave;
    @SerializedName("logo")
    private String logo;
    @SerializedName("name")
    private String name;
    @SerializedName("netPay")
    private int netPay;
    @SerializedName("org_name")
    private String orgName;
    @SerializedName("pf")
    private int pf;
    @SerializedName("role")
    private String role;
    @SerializedName("special")
    private String special;
    @SerializedName("state")
    private String state;
    @SerializedName("tds")
    private String tds;
    @SerializedName("timing")
    private String timing;

    public final String getAddress() {
        return this.address;
    }

    public final String getAddress2() {
        return this.address2;
    }

    public final String getBasicPay() {
        return this.basicPay;
    }

    public final String getCity() {
        return this.city;
    }

    public final int getDeDuct() {
        return this.deDuct;
    }

    public final String getEmpId() {
        return this.empId;
    }

    public final int getEsi() {
        return this.esi;
    }

    public final int getGtotal() {
        return this.gtotal;
    }

    public final String getHra() {
        return this.hra;
    }

    public final int getIncentive() {
        return this.incentive;
    }

    public final int getLeave() {
        return this.leave;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNetPay() {
        return this.netPay;
    }

    public final String getOrgName() {
        return this.orgName;
    }

    public final int getPf() {
        return this.pf;
    }

    public final String getRole() {
        return this.role;
    }

    public final String getSpecial() {
        return this.special;
    }

    public final String getState() {
        return this.state;
    }

    public final String getTds() {
        return this.tds;
    }

    public final String getTiming() {
        return this.timing;
    }

    /**
     * Returns true at once for the same object and false for anything that is not a
     * SalarySlipItem; otherwise it returns true only when every field matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SalarySlipItem) {
                SalarySlipItem other2 = (SalarySlipItem) obj;
                // Intrinsics.areEqual treats two nulls as equal and a null against a value as
                // unequal, so slips with missing text fields can still be compared; int fields use
                // ==.
                if (Intrinsics.areEqual(this.address, other2.address) && Intrinsics.areEqual(this.address2, other2.address2) && Intrinsics.areEqual(this.basicPay, other2.basicPay) && Intrinsics.areEqual(this.city, other2.city) && this.deDuct == other2.deDuct && Intrinsics.areEqual(this.empId, other2.empId) && this.esi == other2.esi && this.gtotal == other2.gtotal && Intrinsics.areEqual(this.hra, other2.hra) && this.incentive == other2.incentive && this.leave == other2.leave && Intrinsics.areEqual(this.logo, other2.logo) && Intrinsics.areEqual(this.name, other2.name) && this.netPay == other2.netPay && Intrinsics.areEqual(this.orgName, other2.orgName) && this.pf == other2.pf && Intrinsics.areEqual(this.role, other2.role) && Intrinsics.areEqual(this.special, other2.special) && Intrinsics.areEqual(this.state, other2.state) && Intrinsics.areEqual(this.tds, other2.tds) && Intrinsics.areEqual(this.timing, other2.timing)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields, in the same order as equals, into a base-31 polynomial in which each null
     * String adds 0; the int arithmetic may overflow and wrap, which does not harm hashing. A
     * field added to equals must also be added here and to toString.
     */
    @Override
    public int hashCode() {
        // If address is null the seed is 0; each later step multiplies the running value by 31 and
        // adds the next field.
        int hashCode = (this.address != null ? this.address.hashCode() : 0) * 31;
        int hashCode2 = (hashCode + (this.address2 != null ? this.address2.hashCode() : 0)) * 31;
        int hashCode3 = (hashCode2 + (this.basicPay != null ? this.basicPay.hashCode() : 0)) * 31;
        int hashCode4 = ((((hashCode3 + (this.city != null ? this.city.hashCode() : 0)) * 31) + this.deDuct) * 31) + (this.empId != null ? this.empId.hashCode() : 0);
        int hashCode5 = (((((((hashCode4 * 31) + this.esi) * 31) + this.gtotal) * 31) + (this.hra != null ? this.hra.hashCode() : 0)) * 31) + this.incentive;
        int hashCode6 = (((((((((hashCode5 * 31) + this.leave) * 31) + (this.logo != null ? this.logo.hashCode() : 0)) * 31) + (this.name != null ? this.name.hashCode() : 0)) * 31) + this.netPay) * 31) + (this.orgName != null ? this.orgName.hashCode() : 0);
        int hashCode7 = (((hashCode6 * 31) + this.pf) * 31) + (this.role != null ? this.role.hashCode() : 0);
        int hashCode8 = (hashCode7 * 31) + (this.special != null ? this.special.hashCode() : 0);
        int hashCode9 = (hashCode8 * 31) + (this.state != null ? this.state.hashCode() : 0);
        int hashCode10 = (hashCode9 * 31) + (this.tds != null ? this.tds.hashCode() : 0);
        return (hashCode10 * 31) + (this.timing != null ? this.timing.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints each field as name=value in declaration order, with null fields shown as "null".
        return "SalarySlipItem(address=" + this.address + ", address2=" + this.address2 + ", basicPay=" + this.basicPay + ", city=" + this.city + ", deDuct=" + this.deDuct + ", empId=" + this.empId + ", esi=" + this.esi + ", gtotal=" + this.gtotal + ", hra=" + this.hra + ", incentive=" + this.incentive + ", leave=" + this.leave + ", logo=" + this.logo + ", name=" + this.name + ", netPay=" + this.netPay + ", orgName=" + this.orgName + ", pf=" + this.pf + ", role=" + this.role + ", special=" + this.special + ", state=" + this.state + ", tds=" + this.tds + ", timing=" + this.timing + ")";
    }
}
