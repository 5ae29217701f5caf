/*
 * Holds one salary structure as Gson maps it from the JSON, with every value, numeric ones
 * included, kept as the String that was sent. ManageSalaryStructure reads it through the getters
 * to build a row and passes the whole object to AddStructure as an intent extra, which is why it
 * is Serializable. Fields whose key is absent stay null.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One employee's salary structure (salary_struct.php): pay parts, allowed leave, shift hours and up to
 * four shifts as "hh:mm AM" from/to times. Passed whole to AddStructure as the "dataItem" extra.
 */
public class StructureItem implements Serializable {
    /**
     * Identifies the record on the server; deleteStructure sends it to name the structure to
     * remove.
     */
    @SerializedName("id")
    private String id;

    /**
     * Shown in brackets after the name on each row.
     */
    @SerializedName("emp_id")
    private String empId;

    @SerializedName("name")
    private String name;

    @SerializedName("joining")
    private String joining;

    @SerializedName("basic")
    private String basic;

    @SerializedName("hra")
    private String hra;

    @SerializedName("special")
    private String special;

    @SerializedName("esi")
    private String esi;

    @SerializedName("pf")
    private String pf;

    @SerializedName("allowed_leave")
    private String allowedLeave;

    /**
     * Printed as-is at the top of the shift text; nothing checks it against the four time pairs.
     */
    @SerializedName("shift_hours")
    private String shiftHours;

    /**
     * from_timeN pairs with the to_timeN of the same N. A row lists a pair only when its from time
     * is non-empty.
     */
    @SerializedName("from_time1")
    private String fromTime1;

    @SerializedName("from_time2")
    private String fromTime2;

    @SerializedName("from_time3")
    private String fromTime3;

    @SerializedName("from_time4")
    private String fromTime4;

    @SerializedName("to_time1")
    private String toTime1;

    @SerializedName("to_time2")
    private String toTime2;

    @SerializedName("to_time3")
    private String toTime3;

    @SerializedName("to_time4")
    private String toTime4;

    public String getId() {
        return id;
    }

    public String getEmpId() {
        return empId;
    }

    public String getName() {
        return name;
    }

    public String getJoining() {
        return joining;
    }

    public String getBasic() {
        return basic;
    }

    public String getHra() {
        return hra;
    }

    public String getSpecial() {
        return special;
    }

    public String getEsi() {
        return esi;
    }

    public String getPf() {
        return pf;
    }

    public String getAllowedLeave() {
        return allowedLeave;
    }

    public String getShiftHours() {
        return shiftHours;
    }

    public String getFromTime1() {
        return fromTime1;
    }

    public String getFromTime2() {
        return fromTime2;
    }

    public String getFromTime3() {
        return fromTime3;
    }

    public String getFromTime4() {
        return fromTime4;
    }

    public String getToTime1() {
        return toTime1;
    }

    public String getToTime2() {
        return toTime2;
    }

    public String getToTime3() {
        return toTime3;
    }

    public String getToTime4() {
        return toTime4;
    }
}
