/*
 * Declares the backend's HTTP calls for a Retrofit client. Every method issues a GET against a PHP
 * endpoint relative to the client's base URL and sends its arguments as named query parameters.
 * Each returns an unexecuted Call that the caller must execute or enqueue. Replies arrive either
 * as a raw Gson JsonObject or as one of the salary module's classes, depending on the declared
 * return type and the converter the client is built with. Several methods share one endpoint
 * (salary_struct.php, salary_gen.php, salary_attendance.php) and differ only in the parameters
 * they send and the class the reply is parsed into. Retrofit leaves out any query parameter whose
 * argument is null.
 */
package com.talvaza.ggmsmultigym.helper;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLogList;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today.TodayAttendanceSalItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view.ViewAttendanceList;
import com.talvaza.ggmsmultigym.amodule.application.salary.calculation.CalculationItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.salarylog.SalarySlipItem;
import com.talvaza.ggmsmultigym.amodule.application.salary.structure.StructureItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.structure.UserManagementItemList;
import com.google.gson.JsonObject;

public interface ApiService {

    @GET
    Call<JsonObject> fetchByUrl(@Url String url);

    /**
     * Sends twenty-one string parameters, including up to four from/to time pairs, and returns the
     * reply as a raw JsonObject for the caller to inspect.
     */
    @GET("salary_struct.php")
    Call<JsonObject> updateSalaryStructure(
            @Query("type") String type,
            @Query("emp_id") String emp_id,
            @Query("basic") String basic,
            @Query("hra") String hra,
            @Query("special") String special,
            @Query("esi") String esi,
            @Query("pf") String pf,
            @Query("joining") String joining,
            @Query("allowed_leave") String allowed_leave,
            @Query("shift_hours") String shift_hours,
            @Query("from_time1") String from_time1,
            @Query("to_time1") String to_time1,
            @Query("from_time2") String from_time2,
            @Query("to_time2") String to_time2,
            @Query("from_time3") String from_time3,
            @Query("to_time3") String to_time3,
            @Query("from_time4") String from_time4,
            @Query("to_time4") String to_time4,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id,
            @Query("log_by") String log_by
    );

    /**
     * Identical to updateSalaryStructure except for the extra id parameter sent after type.
     */
    @GET("salary_struct.php")
    Call<JsonObject> updateSalaryStructureById(
            @Query("type") String type,
            @Query("id") String id,
            @Query("emp_id") String emp_id,
            @Query("basic") String basic,
            @Query("hra") String hra,
            @Query("special") String special,
            @Query("esi") String esi,
            @Query("pf") String pf,
            @Query("joining") String joining,
            @Query("allowed_leave") String allowed_leave,
            @Query("shift_hours") String shift_hours,
            @Query("from_time1") String from_time1,
            @Query("to_time1") String to_time1,
            @Query("from_time2") String from_time2,
            @Query("to_time2") String to_time2,
            @Query("from_time3") String from_time3,
            @Query("to_time3") String to_time3,
            @Query("from_time4") String from_time4,
            @Query("to_time4") String to_time4,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id,
            @Query("log_by") String log_by

    );

    /**
     * The converter maps the reply onto StructureItemList, so a reply in another shape makes the
     * call fail instead of returning partial data.
     */
    @GET("salary_struct.php")
    Call<StructureItemList> getSalaryStructures(
            @Query("type") String type,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id
    );

    /**
     * Shares salary_gen.php with getSalaryCalculation but sends emp_id and no stype, and parses
     * the reply into SalarySlipItem.
     */
    @GET("salary_gen.php")
    Call<SalarySlipItem> getSalaryLogs(
            @Query("type") String type,
            @Query("mlog") String mlog,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id,
            @Query("emp_id") String emp_id
    );

    /**
     * The date goes out exactly as the string given, so its format is whatever the caller builds.
     */
    @GET("salary_attendance.php")
    Call<TodayAttendanceSalItemList> getTodayAttendance(
            @Query("type") String type,
            @Query("date") String date,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id
    );

    /**
     * Month and year travel as separate strings rather than as one date value.
     */
    @GET("salary_attendance.php")
    Call<ViewAttendanceList> getAttendanceView(
            @Query("type") String type,
            @Query("month") String month,
            @Query("year") String year,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id
    );

    /**
     * Uses the key gymid, not the gym_id of the salary calls, while org_id keeps its underscore.
     */
    @GET("view_user.php")
    Call<UserManagementItemList> getGymUsers(
            @Query("gymid") String gymid,
            @Query("org_id") String org_id
    );

    /**
     * Deletion is still an HTTP GET; it sends only type, id, gym_id and log_by, with no org_id.
     */
    @GET("salary_struct.php")
    Call<JsonObject> deleteSalaryStructure(
            @Query("type") String type,
            @Query("id") String id,
            @Query("gym_id") String gym_id,
            @Query("log_by") String log_by
    );

    /**
     * Names the employee with empl_id, unlike the emp_id of the salary structure calls;
     * getAttendanceLogs uses the same empl_id key.
     */
    @GET("salary_attendance.php")
    Call<JsonObject> markAttendance(
            @Query("type") String type,
            @Query("empl_id") String empl_id,
            @Query("date") String date,
            @Query("status") String status,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id,
            @Query("log_by") String log_by
    );

    /**
     * Sends both stype and type to salary_gen.php and parses the reply into CalculationItemList.
     */
    @GET("salary_gen.php")
    Call<CalculationItemList> getSalaryCalculation(
            @Query("stype") String stype,
            @Query("type") String type,
            @Query("mlog") String mlog,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id
    );

    @GET("salary_attendance.php")
    Call<AttendanceLogList> getAttendanceLogs(
            @Query("type") String type,
            @Query("empl_id") String empl_id,
            @Query("month") String month,
            @Query("year") String year,
            @Query("org_id") String org_id,
            @Query("gym_id") String gym_id
    );

    /**
     * Uses "gymid", and sends punch_by alongside log_by, and the attendance status.
     */
    @GET("add_attendance.php")
    Call<JsonObject> addAttendance(
            @Query("punchingcode") String punchingcode,
            @Query("date") String date,
            @Query("time") String time,
            @Query("gymid") String gymid,
            @Query("org_id") String org_id,
            @Query("log_by") String log_by,
            @Query("punch_by") String punch_by,
            @Query("status") String status
    );

}
