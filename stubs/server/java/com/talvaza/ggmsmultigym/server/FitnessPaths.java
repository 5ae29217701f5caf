/*
 * Part of the backend stand-in (see GymServer): check-in and staff attendance, measurements, diets and exercises,
 * for the staff screens and the member's own.
 */
package com.talvaza.ggmsmultigym.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds each fitness endpoint name to a handler on the GymServer passed to register. The endpoints
 * cover member check-ins and staff punches, personal-training sessions, body measurements, diets,
 * exercises with their videos, their assignment to members, and transformation photos. Reads go
 * through the server's rows with the request's gymid, and the staff lists add StartPaths' branch
 * filter. Writes go through update and report back through answer, whose error flag is the inverse
 * of success. In the save handlers, a non-empty delete removes the row before any other check, and
 * an empty edit means insert rather than update. Saving an exercise replaces all its videos with
 * those parsed from details.
 */
class FitnessPaths {

    /** The 21 body measures, each under the name the app sends and reads (also the column's name). */
    static final String[] MEASURES = {"height", "weight", "neck", "shoulder", "chest", "waist", "hip", "thighs", "calves", "forearm",
            "midarm", "fat", "lean", "r_arm", "l_arm", "navel_point", "l_navel_point", "thing_r", "thing_l", "r_calves", "l_calves"};

    /** A diet's eight meal slots: time, qty and food under these names (slot 1 has no number). */
    static final String[] SLOTS = {"", "2", "3", "4", "5", "6", "7", "8"};

    static void register(GymServer server) {
        server.on("add_attendance.php", FitnessPaths::addAttendance);
        server.on("today_logs.php", FitnessPaths::todayLogs);
        server.on("view_logs.php", FitnessPaths::viewLogs);
        server.on("pt_attndnc.php", FitnessPaths::ptAttendance);
        server.on("view_tlogs.php", r -> r.server().rows("SELECT CAST(p.att_date AS VARCHAR) AS log_date, CAST(p.in_time AS VARCHAR) AS log_time,"
                + " p.attendance AS status FROM pt_attendance p JOIN member m ON m.id = p.member_id WHERE m.mem_id = ? AND m.gym_id = ?"
                + " AND p.inv_no = ? ORDER BY p.att_date DESC, p.in_time DESC", r.p("id"), r.p("gymid"), r.p("inv_no")));

        String measures = String.join(", ", MEASURES);
        String measured = "SELECT x.id, x.member_id, m.mem_id, x.org_id AS gym_id, m.name AS member_name, x.date, m.start_date, m.expiry_date, "
                + measures.replaceAll("(\\w+)", "x.$1") + " FROM measurement x JOIN member m ON m.id = x.member_id WHERE x.gym_id = ? AND ";
        server.on("view_measurement.php", r -> r.server().rows(measured + StartPaths.IN_ORGS.replace("org_id", "x.org_id")
                + " ORDER BY x.date DESC, x.id DESC", r.p("gymid"), StartPaths.orgs(r)));
        server.on("my_measurement.php", r -> r.server().rows(measured + "x.member_id = ? ORDER BY x.date DESC, x.id DESC", r.p("gymid"), r.p("member_id")));
        server.on("add_measurement.php", FitnessPaths::addMeasurement);
        server.on("update_measurement.php", FitnessPaths::updateMeasurement);

        server.on("view_diet.php", FitnessPaths::viewDiet);
        server.on("add_diet.php", FitnessPaths::saveDiet);
        server.on("update_diet.php", FitnessPaths::saveDiet);
        server.on("view_assigndiet.php", r -> r.server().rows("SELECT a.id, a.gym_id, a.org_id, a.date, m.name AS member_name, a.member_id,"
                + " a.category FROM assigned_diet a JOIN member m ON m.id = a.member_id WHERE a.gym_id = ? AND "
                + StartPaths.IN_ORGS.replace("org_id", "a.org_id") + " ORDER BY a.date DESC, a.id DESC", r.p("gymid"), StartPaths.orgs(r)));
        server.on("add_assigndiet.php", FitnessPaths::assignDiet);
        server.on("update_assigndiet.php", FitnessPaths::assignDiet);
        server.on("my_diet.php", FitnessPaths::myDiet);

        server.on("view_exetcat.php", r -> r.server().rows("SELECT id, workout_cat FROM exercise_category WHERE gym_id = ? ORDER BY workout_cat", r.p("gymid")));
        server.on("view_exercise.php", r -> exercises(r, false));
        server.on("view_exerciseplan.php", r -> exercises(r, true));
        server.on("add_exercise.php", FitnessPaths::saveExercise);
        server.on("update_exercise.php", FitnessPaths::saveExercise);
        String assigned = "SELECT a.id, a.gym_id, a.org_id, a.date, m.name AS member_name, a.member_id, c.workout_cat AS category_name,"
                + " a.exercise_id AS category, a.workout, e.workout AS plan FROM assigned_exercise a JOIN member m ON m.id = a.member_id"
                + " JOIN exercise e ON e.id = a.exercise_id JOIN exercise_category c ON c.id = e.category_id WHERE a.gym_id = ? AND ";
        server.on("view_aexeplan.php", r -> r.server().rows(assigned + StartPaths.IN_ORGS.replace("org_id", "a.org_id")
                + " ORDER BY a.date DESC, a.id DESC", r.p("gymid"), StartPaths.orgs(r)));
        server.on("addassign_exercise.php", FitnessPaths::assignExercise);
        server.on("update_assignexe.php", FitnessPaths::assignExercise);
        server.on("view_transform.php", FitnessPaths::viewTransform);
        server.on("add_transform.php", FitnessPaths::addTransform);
        // the member's own: the plan's workout text and the videos picked for them
        server.on("my_exercise.php", r -> {
            List<Map<String, String>> rows = r.server().rows(assigned + "a.member_id = ? ORDER BY a.date DESC, a.id DESC", r.p("gymid"), r.p("member_id"));
            for (Map<String, String> row : rows) {
                List<String> videos = new ArrayList<>();
                for (Map<String, String> video : r.server().rows("SELECT title, url FROM exercise_video WHERE exercise_id = ? AND LOCATE(',' || id || ',', ?) > 0"
                        + " ORDER BY id", row.get("category"), row.get("workout"))) {
                    videos.add(video.get("title") + ": " + video.get("url"));
                }
                row.put("workout", row.remove("plan") + (videos.isEmpty() ? "" : "\n" + String.join("\n", videos)));
            }
            return rows;
        });
    }

    /** The member's transformation photos, latest first: "Day n" counted from their first, the day, and where the photo lies. */
    private static Object viewTransform(GymServer.Request r) throws Exception {
        List<Map<String, String>> rows = r.server().rows("SELECT id, 'Day ' || (DATEDIFF('DAY', (SELECT MIN(f.date) FROM transformation f"
                + " WHERE f.member_id = t.member_id), t.date) + 1) AS category, CAST(t.date AS VARCHAR) AS time FROM transformation t"
                + " WHERE t.member_id = ? AND t.gym_id = ? ORDER BY t.date DESC, t.id DESC", r.p("member_id"), r.p("gymid"));
        for (Map<String, String> row : rows) {
            row.put("image", r.server().url() + "upload/transform/" + row.get("id") + ".png");
        }
        return rows;
    }

    /** A new photo (base64) of the member, dated today. */
    private static Object addTransform(GymServer.Request r) throws Exception {
        if (member(r, r.p("member_id")) == null || r.p("image").isEmpty() || r.p("image").equals("empty")) {
            return answer(false, "Select Image");
        }
        r.server().update("INSERT INTO transformation (gym_id, member_id, date, image) VALUES (?, ?, CURRENT_DATE, ?)",
                r.p("gymid"), r.p("member_id"), r.p("image"));
        return answer(true, "Submit Success");
    }

    /** The member of the gym whose table id is given, or null. */
    private static Map<String, String> member(GymServer.Request r, String id) throws Exception {
        return r.server().row("SELECT * FROM member WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", id, r.p("gymid"));
    }

    /**
     * Today's check-ins of the request's branches, one row a person: the first punch is the in time, the last (when
     * there are two or more) the out time, every punch in all_logs. A staff status set without a punch (the salary
     * screens) is no check-in.
     */
    private static Object todayLogs(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        boolean staff = r.p("type").equals("staff");
        List<Map<String, String>> people = staff
                ? s.rows("SELECT t.id AS trainer_id, t.name AS trainer_name, t.phone AS contact, MIN(a.id) AS first FROM staff_attendance a"
                + " JOIN staff t ON t.id = a.staff_id WHERE a.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "a.org_id")
                + " AND a.att_date = CURRENT_DATE AND a.in_time IS NOT NULL GROUP BY t.id, t.name, t.phone ORDER BY first", r.p("gymid"), StartPaths.orgs(r))
                : s.rows("SELECT m.id, m.mem_id, m.prefix AS prefix_name, m.name AS mem_name, m.phone AS contact, '' AS image,"
                + " COALESCE(CAST(m.start_date AS VARCHAR), '') AS join_date, COALESCE(CAST(m.expiry_date AS VARCHAR), '') AS expiry_date,"
                + " COALESCE(CAST(DATEDIFF('DAY', CURRENT_DATE, m.expiry_date) AS VARCHAR), '') AS expired_in, MIN(a.id) AS first"
                + " FROM attendance a JOIN member m ON m.id = a.member_id WHERE a.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "a.org_id")
                + " AND a.att_date = CURRENT_DATE GROUP BY m.id, m.mem_id, m.prefix, m.name, m.phone, m.start_date, m.expiry_date ORDER BY first",
                r.p("gymid"), StartPaths.orgs(r));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, String> person : people) {
            List<String> punches = new ArrayList<>();
            for (Map<String, String> punch : staff
                    ? s.rows("SELECT in_time FROM staff_attendance WHERE staff_id = ? AND att_date = CURRENT_DATE AND in_time IS NOT NULL ORDER BY in_time",
                    person.get("trainer_id"))
                    : s.rows("SELECT in_time FROM attendance WHERE member_id = ? AND att_date = CURRENT_DATE ORDER BY in_time", person.get("id"))) {
                punches.add(punch.get("in_time"));
            }
            person.remove("first");
            person.remove("id");
            Map<String, Object> row = new LinkedHashMap<>(person);
            row.put("in_time", GymServer.today() + " " + punches.get(0));
            row.put("out_time", punches.size() > 1 ? GymServer.today() + " " + punches.get(punches.size() - 1) : "");
            row.put("all_logs", punches);
            answer.add(row);
        }
        return answer;
    }

    /** One person's punches, latest first: a member's or a staff member's, as the id says. */
    private static Object viewLogs(GymServer.Request r) throws Exception {
        return GymServer.staffId(r.p("id"))
                ? r.server().rows("SELECT CAST(att_date AS VARCHAR) AS log_date, CAST(in_time AS VARCHAR) AS log_time, status FROM staff_attendance"
                + " WHERE CAST(staff_id AS VARCHAR) = ? AND gym_id = ? ORDER BY att_date DESC, in_time DESC", r.p("id"), r.p("gymid"))
                : r.server().rows("SELECT CAST(att_date AS VARCHAR) AS log_date, CAST(in_time AS VARCHAR) AS log_time, 'Present' AS status"
                + " FROM attendance WHERE CAST(member_id AS VARCHAR) = ? AND gym_id = ? ORDER BY att_date DESC, in_time DESC", r.p("id"), r.p("gymid"));
    }

    /**
     * A personal-training session that the member marks by the trainer's code. PackAttandance sends its branch as
     * gym_id (and no gymid), so the gym is the member's; one session an invoice a day.
     */
    private static Object ptAttendance(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE CAST(id AS VARCHAR) = ?", r.p("m_id"));
        if (member == null || s.row("SELECT id FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("t_id"), member.get("gym_id")) == null) {
            return answer(false, "Invalid trainer or member");
        }
        if (!s.value("SELECT COUNT(*) FROM pt_attendance WHERE member_id = ? AND inv_no = ? AND att_date = ?",
                member.get("id"), r.p("inv_no"), r.p("date")).equals("0")) {
            return answer(false, "Session already marked today");
        }
        s.update("INSERT INTO pt_attendance (gym_id, org_id, member_id, trainer_id, inv_no, tp_id, att_date, in_time, attendance, punch_by)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", member.get("gym_id"), branch(r.p("gym_id"), member.get("org_id")), member.get("id"),
                r.p("t_id"), r.p("inv_no"), r.p("tp_id"), LocalDate.parse(r.p("date")), LocalTime.parse(r.p("time")), r.p("attendance"), r.p("punch_by"));
        return answer(true, "Session marked successfully");
    }

    /** A branch id when the value is one, else the fallback's first. */
    private static String branch(String value, String fallback) {
        return value.matches("\\d+") ? value : fallback.replaceAll("^,?(\\d+).*", "$1");
    }

    private static Object addMeasurement(GymServer.Request r) throws Exception {
        Map<String, String> member = member(r, r.p("member_id"));
        if (member == null) {
            return answer(false, "Select a member");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(r.p("date"));
        } catch (RuntimeException e) {
            return answer(false, "Invalid date");
        }
        List<Object> values = new ArrayList<>(List.of(r.p("gymid"), branch(r.p("org_id"), member.get("org_id")), member.get("id"), date, r.p("log_by")));
        for (String measure : MEASURES) {
            values.add(r.p(measure));
        }
        r.server().update("INSERT INTO measurement (gym_id, org_id, member_id, date, log_by, " + String.join(", ", MEASURES) + ") VALUES (?, ?, ?, ?, ?"
                + ", ?".repeat(MEASURES.length) + ")", values.toArray());
        return answer(true, "Measurement added");
    }

    /** delete=<id>, or edit=<id> with every measure, the record's branch and its date (kept when none is sent). */
    private static Object updateMeasurement(GymServer.Request r) throws Exception {
        if (!r.p("delete").isEmpty()) {
            return r.server().update("DELETE FROM measurement WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("delete"), r.p("gymid")) == 1
                    ? answer(true, "Measurement deleted") : answer(false, "Measurement not found");
        }
        if (!r.p("org_id").matches("\\d+")) {
            return answer(false, "Select a gym");
        }
        LocalDate date;
        try {
            date = r.p("date").isEmpty() ? null : LocalDate.parse(r.p("date"));
        } catch (RuntimeException e) {
            return answer(false, "Invalid date");
        }
        List<Object> values = new ArrayList<>();
        for (String measure : MEASURES) {
            values.add(r.p(measure));
        }
        values.addAll(Arrays.asList(r.p("org_id"), r.p("log_by"), date, r.p("edit"), r.p("gymid")));
        return r.server().update("UPDATE measurement SET " + String.join(" = ?, ", MEASURES) + " = ?, org_id = ?, log_by = ?,"
                + " date = COALESCE(CAST(? AS DATE), date) WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", values.toArray()) == 1
                ? answer(true, "Measurement updated") : answer(false, "Measurement not found");
    }

    private static Object viewDiet(GymServer.Request r) throws Exception {
        return r.server().rows("SELECT * FROM diet WHERE gym_id = ? AND " + StartPaths.IN_ORGS + " ORDER BY diet_name", r.p("gymid"), StartPaths.orgs(r));
    }

    /** add_diet, update_diet?edit=<id> and update_diet?delete=<id>. A diet is assigned by its name, so names are one a gym. */
    private static Object saveDiet(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (!r.p("delete").isEmpty()) {
            return s.update("DELETE FROM diet WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("delete"), r.p("gymid")) == 1
                    ? answer(true, "Diet deleted") : answer(false, "Diet not found");
        }
        if (r.p("diet_name").isEmpty() || !r.p("org_id").matches("\\d+")) {
            return answer(false, "Enter the diet's name and select a gym");
        }
        if (!s.value("SELECT COUNT(*) FROM diet WHERE gym_id = ? AND LOWER(diet_name) = LOWER(?) AND CAST(id AS VARCHAR) <> ?",
                r.p("gymid"), r.p("diet_name"), r.p("edit")).equals("0")) {
            return answer(false, "A diet of that name exists");
        }
        List<String> columns = new ArrayList<>(List.of("diet_name", "comments", "prescribed", "org_id", "log_by"));
        for (String slot : SLOTS) {
            columns.addAll(List.of("time" + slot, "qty" + slot, "food" + slot));
        }
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            values.add(r.p(column));
        }
        if (r.p("edit").isEmpty()) {
            values.add(r.p("gymid"));
            s.update("INSERT INTO diet (" + String.join(", ", columns) + ", gym_id) VALUES (?" + ", ?".repeat(columns.size()) + ")", values.toArray());
            return answer(true, "Diet added successfully");
        }
        values.addAll(List.of(r.p("edit"), r.p("gymid")));
        return s.update("UPDATE diet SET " + String.join(" = ?, ", columns) + " = ? WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", values.toArray()) == 1
                ? answer(true, "Diet updated successfully") : answer(false, "Diet not found");
    }

    /** add_assigndiet, update_assigndiet?edit=<id> and ?delete=<id>: the member and the diet (by name) must be the gym's. */
    private static Object assignDiet(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (!r.p("delete").isEmpty()) {
            return s.update("DELETE FROM assigned_diet WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("delete"), r.p("gymid")) == 1
                    ? answer(true, "Deleted") : answer(false, "Assigned diet not found");
        }
        Map<String, String> member = member(r, r.p("member_id"));
        if (member == null || s.row("SELECT id FROM diet WHERE gym_id = ? AND diet_name = ?", r.p("gymid"), r.p("category")) == null) {
            return answer(false, "Select a member and a diet");
        }
        if (!r.p("org_id").matches("\\d+") || s.row("SELECT id FROM org WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("org_id"), r.p("gymid")) == null) {
            return answer(false, "Select a gym");
        }
        if (r.p("edit").isEmpty()) {
            s.update("INSERT INTO assigned_diet (gym_id, org_id, member_id, category, date, log_by) VALUES (?, ?, ?, ?, CURRENT_DATE, ?)",
                    r.p("gymid"), r.p("org_id"), member.get("id"), r.p("category"), r.p("log_by"));
            return answer(true, "Diet assigned successfully");
        }
        return s.update("UPDATE assigned_diet SET org_id = ?, member_id = ?, category = ?, log_by = ? WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?",
                r.p("org_id"), member.get("id"), r.p("category"), r.p("log_by"), r.p("edit"), r.p("gymid")) == 1
                ? answer(true, "Diet updated successfully") : answer(false, "Assigned diet not found");
    }

    /** The diets assigned to the member: the diet's name, the day it was assigned and its filled meal slots. */
    private static Object myDiet(GymServer.Request r) throws Exception {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, String> diet : r.server().rows("SELECT a.date, d.* FROM assigned_diet a JOIN diet d ON d.gym_id = a.gym_id"
                + " AND d.diet_name = a.category WHERE a.member_id = ? AND a.gym_id = ? ORDER BY a.date DESC, a.id DESC", r.p("member_id"), r.p("gymid"))) {
            List<String> meals = new ArrayList<>();
            for (String slot : SLOTS) {
                if (!diet.get("food" + slot).isEmpty()) {
                    meals.add((diet.get("time" + slot) + " " + diet.get("qty" + slot) + " " + diet.get("food" + slot)).trim().replaceAll(" +", " "));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("category", diet.get("diet_name"));
            row.put("time", diet.get("date"));
            row.put("details", String.join("\n", meals) + (diet.get("prescribed").isEmpty() ? "" : "\nBy " + diet.get("prescribed")));
            answer.add(row);
        }
        return answer;
    }

    /** The exercises of the request's branches with their videos: as ManageExcersice reads them, or as the assign sheet's plans. */
    private static Object exercises(GymServer.Request r, boolean plans) throws Exception {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, String> exercise : r.server().rows("SELECT e.id, e.org_id, e.workout, c.workout_cat FROM exercise e JOIN exercise_category c"
                + " ON c.id = e.category_id WHERE e.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "e.org_id") + " ORDER BY c.workout_cat, e.id",
                r.p("gymid"), StartPaths.orgs(r))) {
            Map<String, Object> row = new LinkedHashMap<>();
            if (plans) {
                row.put("workout_name", exercise.get("id"));
                row.put("workout_namee", exercise.get("workout_cat"));
                row.put("workout", exercise.get("workout"));
            } else {
                row.putAll(exercise);
            }
            row.put("items", r.server().rows("SELECT id, title, url, note AS discription FROM exercise_video WHERE exercise_id = ? ORDER BY id",
                    exercise.get("id")));
            answer.add(row);
        }
        return answer;
    }

    /** add_exercise and update_exercise?edit=<id>: a category of the gym (workout_name) and a workout; details "title,url,note~...". */
    private static Object saveExercise(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (s.row("SELECT id FROM exercise_category WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("workout_name"), r.p("gymid")) == null) {
            return answer(false, "Select an exercise category");
        }
        if (!r.p("org_id").matches("\\d+")) {
            return answer(false, "Select a gym");
        }
        String id = r.p("edit");
        if (id.isEmpty()) {
            s.update("INSERT INTO exercise (gym_id, org_id, category_id, workout, log_by) VALUES (?, ?, ?, ?, ?)",
                    r.p("gymid"), r.p("org_id"), r.p("workout_name"), r.p("workout"), r.p("log_by"));
            id = s.value("SELECT MAX(id) FROM exercise");
        } else if (s.update("UPDATE exercise SET org_id = ?, category_id = ?, workout = ?, log_by = ? WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?",
                r.p("org_id"), r.p("workout_name"), r.p("workout"), r.p("log_by"), id, r.p("gymid")) == 0) {
            return answer(false, "Exercise not found");
        }
        s.update("DELETE FROM exercise_video WHERE exercise_id = ?", id);
        for (String video : r.p("details").split("~")) {
            String[] parts = (video + ",,").split(",", -1);
            if (!video.isBlank()) {
                s.update("INSERT INTO exercise_video (exercise_id, title, url, note) VALUES (?, ?, ?, ?)", id, parts[0].trim(), parts[1].trim(), parts[2].trim());
            }
        }
        return answer(true, r.p("edit").isEmpty() ? "Exercise added successfully" : "Exercise updated successfully");
    }

    /** addassign_exercise, update_assignexe?edit=<id> and ?delete=<id>: a member and an exercise plan (category) of the gym. */
    private static Object assignExercise(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (!r.p("delete").isEmpty()) {
            return s.update("DELETE FROM assigned_exercise WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("delete"), r.p("gymid")) == 1
                    ? answer(true, "Deleted") : answer(false, "Assigned exercise not found");
        }
        Map<String, String> member = member(r, r.p("member_id"));
        if (member == null || s.row("SELECT id FROM exercise WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("category"), r.p("gymid")) == null) {
            return answer(false, "Select a member and an exercise category");
        }
        if (!r.p("org_id").matches("\\d+")) {
            return answer(false, "Select a gym");
        }
        if (r.p("edit").isEmpty()) {
            s.update("INSERT INTO assigned_exercise (gym_id, org_id, member_id, exercise_id, workout, date, log_by) VALUES (?, ?, ?, ?, ?, CURRENT_DATE, ?)",
                    r.p("gymid"), r.p("org_id"), member.get("id"), r.p("category"), r.p("workout"), r.p("log_by"));
            return answer(true, "Exercise assigned successfully");
        }
        return s.update("UPDATE assigned_exercise SET org_id = ?, member_id = ?, exercise_id = ?, workout = ?, log_by = ? WHERE CAST(id AS VARCHAR) = ?"
                        + " AND gym_id = ?", r.p("org_id"), member.get("id"), r.p("category"), r.p("workout"), r.p("log_by"), r.p("edit"), r.p("gymid")) == 1
                ? answer(true, "Exercise updated successfully") : answer(false, "Assigned exercise not found");
    }

    /**
     * {"error": false|true, "msg", "error_msg"}: AddAttendanceSal and the salary screens (Retrofit, Gson) take only a JSON false as
     * success, the Volley senders read either; a failure's text is under both keys.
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

    /**
     * One punch of a punching code on a date at a time. A staff member's (the code is a staff id) goes into
     * staff_attendance with its status (Present by default), a member's into attendance, which today's list and the
     * dashboard's "Checked In" count.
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
        if (GymServer.staffId(r.p("punchingcode"))) {
            String orgs = s.value("SELECT org_ids FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("punchingcode"), r.p("gymid"));
            if (orgs.isEmpty()) {
                return answer(false, "Invalid punching code");
            }
            s.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time, status) VALUES (?, ?, ?, ?, ?, ?)",
                    r.p("gymid"), branch(r.p("org_id"), orgs), r.p("punchingcode"), date, time, r.p("status").isEmpty() ? "Present" : r.p("status"));
        } else {
            String org = s.value("SELECT org_id FROM member WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("punchingcode"), r.p("gymid"));
            if (org.isEmpty()) {
                return answer(false, "Invalid punching code");
            }
            s.update("INSERT INTO attendance (gym_id, org_id, member_id, att_date, in_time, punch_by, log_by, inv_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.p("gymid"), branch(r.p("org_id"), org), r.p("punchingcode"), date, time, r.p("punch_by"), r.p("log_by"), r.p("inv_no"));
        }
        return answer(true, "Attendance marked successfully");
    }
}
