/*
 * Part of the backend stand-in (see GymServer): check-in and staff attendance, measurements, diets and exercises,
 * for the staff screens and the member's own.
 */
package com.talvaza.ggmsmultigym.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;

class FitnessPaths {

    static void register(GymServer server) {
        server.on("add_attendance.php", FitnessPaths::addAttendance);
    }

    /**
     * {"error": false|true, "msg", "error_msg"}: AddAttendanceSal (Retrofit, Gson) takes only a JSON false as success,
     * the Volley senders read either; a failure's text is under both keys.
     */
    static Map<String, Object> answer(boolean ok, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", !ok);
        answer.put("msg", msg);
        if (!ok) {
            answer.put("error_msg", msg);
        }
        return answer;
    }

    /** The request's branch when it names one, else the first of the person's own. */
    private static String branch(GymServer.Request r, String own) {
        return r.p("org_id").matches("\\d+") ? r.p("org_id") : own.replaceAll("^,?(\\d+).*", "$1");
    }

    /**
     * One punch of a punching code on a date at a time. A staff member's (type=staff, or a status from the salary
     * screen) goes into staff_attendance with its status (Present by default), a member's into attendance, which
     * today's list and the dashboard's "Checked In" count.
     */
    private static Object addAttendance(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        LocalDate date;
        LocalTime time;
        try {
            date = LocalDate.parse(r.p("date"));
            time = LocalTime.parse(r.p("time"));
        } catch (RuntimeException e) {
            return answer(false, "Invalid date or time");
        }
        if (r.p("type").equals("staff") || !r.p("status").isEmpty()) {
            String orgs = s.value("SELECT org_ids FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("punchingcode"), r.p("gymid"));
            if (orgs.isEmpty()) {
                return answer(false, "Invalid punching code");
            }
            s.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time, status) VALUES (?, ?, ?, ?, ?, ?)",
                    r.p("gymid"), branch(r, orgs), r.p("punchingcode"), date, time, r.p("status").isEmpty() ? "Present" : r.p("status"));
        } else {
            String org = s.value("SELECT org_id FROM member WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("punchingcode"), r.p("gymid"));
            if (org.isEmpty()) {
                return answer(false, "Invalid punching code");
            }
            s.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time, punch_by, log_by, inv_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.p("gymid"), branch(r, org), r.p("punchingcode"), date, time, r.p("punch_by"), r.p("log_by"), r.p("inv_no"));
        }
        return answer(true, "Attendance marked successfully");
    }
}
