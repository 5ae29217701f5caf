package com.talvaza.ggmsmultigym.helper;

import p.a0.f_2;
import p.a0.t;
import p.a0.y;
import p.d_2;

import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLogList;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today.TodayAttendanceSalItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view.ViewAttendanceList;
import com.talvaza.ggmsmultigym.amodule.application.salary.calculation.CalculationItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.salarylog.SalarySlipItem;
import com.talvaza.ggmsmultigym.amodule.application.salary.structure.StructureItemList;
import com.talvaza.ggmsmultigym.amodule.application.salary.structure.UserManagementItemList;
import f.d.b.m_2;

/**
 * Every value is passed as a string under the literal key in its annotation. Several methods share
 * one script and are told apart only by the type value.
 */
public interface ApiService {

    @f_2
    d_2<m_2> fetchByUrl(@y String url);

    /**
     * Same keys as updateSalaryStructureById minus id. The four numbered from/to pairs are sent
     * even when unused.
     */
    @f_2("salary_struct.php")
    d_2<m_2> updateSalaryStructure(
            @t("type") String type,
            @t("emp_id") String emp_id,
            @t("basic") String basic,
            @t("hra") String hra,
            @t("special") String special,
            @t("esi") String esi,
            @t("pf") String pf,
            @t("joining") String joining,
            @t("allowed_leave") String allowed_leave,
            @t("shift_hours") String shift_hours,
            @t("from_time1") String from_time1,
            @t("to_time1") String to_time1,
            @t("from_time2") String from_time2,
            @t("to_time2") String to_time2,
            @t("from_time3") String from_time3,
            @t("to_time3") String to_time3,
            @t("from_time4") String from_time4,
            @t("to_time4") String to_time4,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id,
            @t("log_by") String log_by
    );

    /**
     * Differs from updateSalaryStructure only by the id key.
     */
    @f_2("salary_struct.php")
    d_2<m_2> updateSalaryStructureById(
            @t("type") String type,
            @t("id") String id,
            @t("emp_id") String emp_id,
            @t("basic") String basic,
            @t("hra") String hra,
            @t("special") String special,
            @t("esi") String esi,
            @t("pf") String pf,
            @t("joining") String joining,
            @t("allowed_leave") String allowed_leave,
            @t("shift_hours") String shift_hours,
            @t("from_time1") String from_time1,
            @t("to_time1") String to_time1,
            @t("from_time2") String from_time2,
            @t("to_time2") String to_time2,
            @t("from_time3") String from_time3,
            @t("to_time3") String to_time3,
            @t("from_time4") String from_time4,
            @t("to_time4") String to_time4,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id,
            @t("log_by") String log_by

    );

    /**
     * Shares salary_struct.php with the update and delete calls, and only type separates them.
     */
    @f_2("salary_struct.php")
    d_2<StructureItemList> getSalaryStructures(
            @t("type") String type,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id
    );

    @f_2("salary_gen.php")
    d_2<SalarySlipItem> getSalaryLogs(
            @t("type") String type,
            @t("mlog") String mlog,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id,
            @t("emp_id") String emp_id
    );

    @f_2("salary_attendance.php")
    d_2<TodayAttendanceSalItemList> getTodayAttendance(
            @t("type") String type,
            @t("date") String date,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id
    );

    @f_2("salary_attendance.php")
    d_2<ViewAttendanceList> getAttendanceView(
            @t("type") String type,
            @t("month") String month,
            @t("year") String year,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id
    );

    /**
     * This script takes "gymid", not "gym_id". Keys must match exactly.
     */
    @f_2("view_user.php")
    d_2<UserManagementItemList> getGymUsers(
            @t("gymid") String gymid,
            @t("org_id") String org_id
    );

    @f_2("salary_struct.php")
    d_2<m_2> deleteSalaryStructure(
            @t("type") String type,
            @t("id") String id,
            @t("gym_id") String gym_id,
            @t("log_by") String log_by
    );

    /**
     * The employee key here and in getAttendanceLogs is "empl_id", not "emp_id".
     */
    @f_2("salary_attendance.php")
    d_2<m_2> markAttendance(
            @t("type") String type,
            @t("empl_id") String empl_id,
            @t("date") String date,
            @t("status") String status,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id,
            @t("log_by") String log_by
    );

    /**
     * Sends both stype and type to the same script.
     */
    @f_2("salary_gen.php")
    d_2<CalculationItemList> getSalaryCalculation(
            @t("stype") String stype,
            @t("type") String type,
            @t("mlog") String mlog,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id
    );

    @f_2("salary_attendance.php")
    d_2<AttendanceLogList> getAttendanceLogs(
            @t("type") String type,
            @t("empl_id") String empl_id,
            @t("month") String month,
            @t("year") String year,
            @t("org_id") String org_id,
            @t("gym_id") String gym_id
    );

    /**
     * Uses "gymid", and sends punch_by alongside log_by.
     */
    @f_2("add_attendance.php")
    d_2<m_2> addAttendance(
            @t("punchingcode") String punchingcode,
            @t("date") String date,
            @t("time") String time,
            @t("gymid") String gymid,
            @t("org_id") String org_id,
            @t("log_by") String log_by,
            @t("punch_by") String punch_by
    );

}
