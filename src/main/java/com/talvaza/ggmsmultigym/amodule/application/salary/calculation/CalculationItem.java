/*
 * Immutable record of one employee's salary-calculation row, filled from JSON by Gson through the
 * @SerializedName keys or built directly through the constructor. Only daySalary and netAmount are
 * doubles; every other figure, including amounts such as tds, pf and salaryTotal, is held as a
 * String exactly as given. The getters return the values unchanged. equals, hashCode and toString
 * all cover the same sixteen fields, so items compare by value and can sit in hash-based
 * collections.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.calculation;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class CalculationItem {
    /**
     * The JSON keys mix snake_case and camelCase (finalLeave, leaveAmt), so each key is pinned by
     * its annotation; renaming a Java field keeps the wire name as long as the annotation stays.
     */
    @SerializedName("allowed_leave")
    private final String allowedLeave;
    @SerializedName("cfl")
    private final String cfl;
    @SerializedName("day_salary")
    private final double daySalary;
    @SerializedName("emp_id")
    private final String empId;
    @SerializedName("esi")
    private final String esi;
    @SerializedName("finalLeave")
    private final String finalLeave;
    @SerializedName("incentive")
    private final String incentive;
    @SerializedName("leaveAmt")
    private final String leaveAmt;
    @SerializedName("name")
    private final String name;
    @SerializedName("net_amount")
    private final double netAmount;
    @SerializedName("pf")
    private final String pf;
    @SerializedName("role")
    private final String role;
    @SerializedName("salary")
    private final String salary;
    @SerializedName("salary_total")
    private final String salaryTotal;
    @SerializedName("tds")
    private final String tds;
    @SerializedName("timing")
    private final String timing;

    /**
     * Parameters come in a different order from the fields: empId first, then mostly alphabetical,
     * with tds and timing before salaryTotal at the end. Since all but two are Strings, a
     * positional mix-up still compiles, so callers must follow this signature, not the field list.
     */
    public CalculationItem(String empId, String allowedLeave, String cfl, double daySalary, String esi, String finalLeave, String incentive, String leaveAmt, String name, double netAmount, String pf, String role, String salary, String tds, String timing, String salaryTotal) {
        this.empId = empId;
        this.allowedLeave = allowedLeave;
        this.cfl = cfl;
        this.daySalary = daySalary;
        this.esi = esi;
        this.finalLeave = finalLeave;
        this.incentive = incentive;
        this.leaveAmt = leaveAmt;
        this.name = name;
        this.netAmount = netAmount;
        this.pf = pf;
        this.role = role;
        this.salary = salary;
        this.tds = tds;
        this.timing = timing;
        this.salaryTotal = salaryTotal;
    }

    public final String getAllowedLeave() {
        return this.allowedLeave;
    }

    public final String getCfl() {
        return this.cfl;
    }

    public final double getDaySalary() {
        return this.daySalary;
    }

    public final String getEmpId() {
        return this.empId;
    }

    public final String getEsi() {
        return this.esi;
    }

    public final String getFinalLeave() {
        return this.finalLeave;
    }

    public final String getIncentive() {
        return this.incentive;
    }

    public final String getLeaveAmt() {
        return this.leaveAmt;
    }

    public final String getName() {
        return this.name;
    }

    public final double getNetAmount() {
        return this.netAmount;
    }

    public final String getPf() {
        return this.pf;
    }

    public final String getRole() {
        return this.role;
    }

    public final String getSalary() {
        return this.salary;
    }

    public final String getSalaryTotal() {
        return this.salaryTotal;
    }

    public final String getTds() {
        return this.tds;
    }

    public final String getTiming() {
        return this.timing;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference short-circuits to true; anything that is not a CalculationItem,
        // including null, falls through to false.
        if (this != obj) {
            if (obj instanceof CalculationItem) {
                CalculationItem calculationItem = (CalculationItem) obj;
                // Doubles go through Double.compare, so two NaN values count as equal while 0.0
                // and -0.0 do not, matching the bit-based hashing below; strings go through
                // Objects.equals, so null equals null.
                if (Objects.equals(this.empId, calculationItem.empId) && Objects.equals(this.allowedLeave, calculationItem.allowedLeave) && Objects.equals(this.cfl, calculationItem.cfl) && Double.compare(this.daySalary, calculationItem.daySalary) == 0 && Objects.equals(this.esi, calculationItem.esi) && Objects.equals(this.finalLeave, calculationItem.finalLeave) && Objects.equals(this.incentive, calculationItem.incentive) && Objects.equals(this.leaveAmt, calculationItem.leaveAmt) && Objects.equals(this.name, calculationItem.name) && Double.compare(this.netAmount, calculationItem.netAmount) == 0 && Objects.equals(this.pf, calculationItem.pf) && Objects.equals(this.role, calculationItem.role) && Objects.equals(this.salary, calculationItem.salary) && Objects.equals(this.tds, calculationItem.tds) && Objects.equals(this.timing, calculationItem.timing) && Objects.equals(this.salaryTotal, calculationItem.salaryTotal)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field in the same order as equals with the usual multiplier of 31, a null
        // string counting as 0; an item whose strings are all null and whose doubles are 0.0
        // hashes to 0.
        int hashCode = this.empId != null ? this.empId.hashCode() : 0;
        hashCode = hashCode * 31 + (this.allowedLeave != null ? this.allowedLeave.hashCode() : 0);
        hashCode = hashCode * 31 + (this.cfl != null ? this.cfl.hashCode() : 0);
        // Each double is hashed from its raw bits, high half XOR low half, as Double.hashCode
        // does; -0.0 has bits 0x8000000000000000, which fold to 0x80000000 instead of the 0 that
        // 0.0 gives.
        long daySalaryBits = Double.doubleToLongBits(this.daySalary);
        hashCode = hashCode * 31 + (int) (daySalaryBits ^ (daySalaryBits >>> 32));
        hashCode = hashCode * 31 + (this.esi != null ? this.esi.hashCode() : 0);
        hashCode = hashCode * 31 + (this.finalLeave != null ? this.finalLeave.hashCode() : 0);
        hashCode = hashCode * 31 + (this.incentive != null ? this.incentive.hashCode() : 0);
        hashCode = hashCode * 31 + (this.leaveAmt != null ? this.leaveAmt.hashCode() : 0);
        hashCode = hashCode * 31 + (this.name != null ? this.name.hashCode() : 0);
        long netAmountBits = Double.doubleToLongBits(this.netAmount);
        hashCode = hashCode * 31 + (int) (netAmountBits ^ (netAmountBits >>> 32));
        hashCode = hashCode * 31 + (this.pf != null ? this.pf.hashCode() : 0);
        hashCode = hashCode * 31 + (this.role != null ? this.role.hashCode() : 0);
        hashCode = hashCode * 31 + (this.salary != null ? this.salary.hashCode() : 0);
        hashCode = hashCode * 31 + (this.tds != null ? this.tds.hashCode() : 0);
        hashCode = hashCode * 31 + (this.timing != null ? this.timing.hashCode() : 0);
        return hashCode * 31 + (this.salaryTotal != null ? this.salaryTotal.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Null fields print as null and doubles print in Java's default form, e.g. 1500.0.
        return "CalculationItemItem(empId=" + this.empId + ", allowedLeave=" + this.allowedLeave + ", cfl=" + this.cfl + ", daySalary=" + this.daySalary + ", esi=" + this.esi + ", finalLeave=" + this.finalLeave + ", incentive=" + this.incentive + ", leaveAmt=" + this.leaveAmt + ", name=" + this.name + ", netAmount=" + this.netAmount + ", pf=" + this.pf + ", role=" + this.role + ", salary=" + this.salary + ", tds=" + this.tds + ", timing=" + this.timing + ", salaryTotal=" + this.salaryTotal + ')';
    }
}
