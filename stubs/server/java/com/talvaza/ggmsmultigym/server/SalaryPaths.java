/*
 * Part of the backend stand-in (see GymServer): the salary paths. salary_attendance.php reads and corrects the staff
 * attendance that add_attendance.php (FitnessPaths) stores in staff_attendance; salary_struct.php keeps the salary
 * structures; salary_gen.php works a month's salaries out of the structure, the TDS slabs and that month's attendance,
 * stores them when they are generated, and answers the salary sheet and the slips. These screens call through
 * Retrofit and take success only from a JSON boolean false in "error", so their results carry a boolean.
 */
package com.talvaza.ggmsmultigym.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SalaryPaths {

    static final List<String> STATUSES = Arrays.asList("Present", "Absent", "Holiday", "Half Day", "Paid Leave");

    /** The structure's columns as the app reads them (StructureItem). */
    private static final String STRUCTURE = "SELECT st.id, CAST(st.emp_id AS VARCHAR) AS emp_id, s.name, s.account_type,"
            + " CAST(st.joining AS VARCHAR) AS joining, st.basic, st.hra, st.special, st.esi, st.pf, st.allowed_leave,"
            + " st.shift_hours, st.from_time1, st.to_time1, st.from_time2, st.to_time2, st.from_time3, st.to_time3,"
            + " st.from_time4, st.to_time4, st.org_id FROM salary_structure st JOIN staff s ON s.id = st.emp_id";

    /** The figures of a month's salary, as salary_generated stores them. */
    private static final List<String> FIGURES = Arrays.asList("basic", "hra", "special", "salary", "day_salary",
            "allowed_leave", "final_leave", "leave_amt", "cfl", "incentive", "timing", "tds", "esi", "pf", "salary_total",
            "net_amount");

    static void register(GymServer server) {
        server.on("salary_attendance.php", SalaryPaths::attendance);
        server.on("salary_struct.php", SalaryPaths::structure);
        server.on("salary_gen.php", SalaryPaths::generation);
    }

    /** The branches that a request names, comma-wrapped; Retrofit sends "all&org_ids=,1,2," as one org_id value. */
    static String orgs(GymServer.Request r) {
        String org = r.p("org_id");
        return org.startsWith("all&org_ids=") ? org.substring("all&org_ids=".length()) : StartPaths.orgs(r);
    }

    /** The request's branch when it names one, else the first of the employee's own. */
    private static String branch(GymServer.Request r, String own) {
        return r.p("org_id").matches("\\d+") ? r.p("org_id") : own.replaceAll("^,?(\\d+).*", "$1");
    }

    /** The staff of the gym who work in one of the branches, by name. */
    private static List<Map<String, String>> staff(GymServer s, String gym, String orgs) throws Exception {
        List<Map<String, String>> staff = new ArrayList<>();
        for (Map<String, String> row : s.rows("SELECT CAST(id AS VARCHAR) AS id, name, account_type, phone, org_ids"
                + " FROM staff WHERE gym_id = ? ORDER BY name, id", gym)) {
            for (String org : row.get("org_ids").split(",")) {
                if (!org.isEmpty() && orgs.contains("," + org + ",")) {
                    staff.add(row);
                    break;
                }
            }
        }
        return staff;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static YearMonth month(String text) {
        try {
            return YearMonth.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- staff attendance ----

    /** One day of an employee: its punches (HH:mm:ss, in order) and the status of its last row, null when unmarked. */
    private static final class Day {
        final LocalDate date;
        final List<String> punches = new ArrayList<>();
        String status;

        Day(LocalDate date) {
            this.date = date;
        }

        String in() {
            return punches.isEmpty() ? "" : punches.get(0);
        }

        String out() {
            return punches.size() < 2 ? "" : punches.get(punches.size() - 1);
        }

        /** {date, time} of each punch, or null when there is none (the app then says "No Logs Found"). */
        List<Map<String, String>> logs() {
            if (punches.isEmpty()) {
                return null;
            }
            List<Map<String, String>> logs = new ArrayList<>();
            for (String time : punches) {
                Map<String, String> log = new LinkedHashMap<>();
                log.put("date", date.toString());
                log.put("time", time);
                logs.add(log);
            }
            return logs;
        }
    }

    /** The days from first to last, each with the employee's stored attendance. */
    private static List<Day> days(GymServer s, String gym, String emp, LocalDate first, LocalDate last) throws Exception {
        Map<LocalDate, Day> days = new LinkedHashMap<>();
        for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
            days.put(date, new Day(date));
        }
        for (Map<String, String> row : s.rows("SELECT CAST(att_date AS VARCHAR) AS att_date, CAST(in_time AS VARCHAR) AS in_time,"
                + " status FROM staff_attendance WHERE gym_id = ? AND CAST(staff_id AS VARCHAR) = ? AND att_date BETWEEN ? AND ?"
                + " ORDER BY att_date, in_time IS NULL, in_time, id", gym, emp, first, last)) {
            Day day = days.get(LocalDate.parse(row.get("att_date")));
            if (!row.get("in_time").isEmpty()) {
                day.punches.add(row.get("in_time"));
            }
            day.status = row.get("status");
        }
        return new ArrayList<>(days.values());
    }

    /** The days of a month that count: from its first day up to its last, or up to today in the current month. */
    private static List<Day> days(GymServer s, String gym, String emp, YearMonth month) throws Exception {
        LocalDate last = month.atEndOfMonth().isAfter(LocalDate.now()) ? LocalDate.now() : month.atEndOfMonth();
        return days(s, gym, emp, month.atDay(1), last);
    }

    /** Present, Absent (a day left unmarked counts as absent), Half Day, Holiday and Paid Leave days. */
    private static Map<String, Integer> count(List<Day> days) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String status : STATUSES) {
            counts.put(status, 0);
        }
        for (Day day : days) {
            String status = day.status == null ? "Absent" : day.status;
            for (String known : STATUSES) {
                if (known.equalsIgnoreCase(status)) {
                    counts.merge(known, 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    private static Object attendance(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gym_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (r.p("type")) {
            case "today": {
                LocalDate date = date(r.p("date"));
                for (Map<String, String> employee : date == null ? new ArrayList<Map<String, String>>() : staff(s, gym, orgs(r))) {
                    Day day = days(s, gym, employee.get("id"), date, date).get(0);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("emp_id", employee.get("id"));
                    row.put("name", employee.get("name"));
                    row.put("role", employee.get("account_type"));
                    row.put("contact", employee.get("phone"));
                    row.put("in_time", day.in());
                    row.put("out_time", day.out());
                    row.put("status", day.status);
                    row.put("all_logs", day.logs());
                    rows.add(row);
                }
                return rows;
            }
            case "month": {
                YearMonth month = month(r.p("year") + "-" + r.p("month"));
                for (Map<String, String> employee : month == null ? new ArrayList<Map<String, String>>() : staff(s, gym, orgs(r))) {
                    Map<String, Integer> counts = count(days(s, gym, employee.get("id"), month));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", employee.get("id"));
                    row.put("emp_id", employee.get("id"));
                    row.put("name", employee.get("name"));
                    row.put("account_type", employee.get("account_type"));
                    row.put("joining", s.value("SELECT CAST(joining AS VARCHAR) FROM salary_structure WHERE gym_id = ? AND emp_id = ?",
                            gym, employee.get("id")));
                    row.put("present", String.valueOf(counts.get("Present")));
                    row.put("absent", String.valueOf(counts.get("Absent")));
                    row.put("half_day", String.valueOf(counts.get("Half Day")));
                    row.put("holiday", String.valueOf(counts.get("Holiday")));
                    rows.add(row);
                }
                return rows;
            }
            case "monthlog": {
                YearMonth month = month(r.p("year") + "-" + r.p("month"));
                if (month == null || s.row("SELECT id FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("empl_id"), gym) == null) {
                    return rows;
                }
                for (Day day : days(s, gym, r.p("empl_id"), month)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("date", day.date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                    row.put("day", day.date.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)));
                    row.put("emp_id", r.p("empl_id"));
                    row.put("in_time", day.in());
                    row.put("out_time", day.out());
                    row.put("status", day.status);
                    row.put("all_logs", day.logs());
                    rows.add(row);
                }
                return rows;
            }
            case "update":
                return correct(r);
            default:
                return FitnessPaths.answer(false, "Unknown type");
        }
    }

    /** Sets the status of an employee's day: every row of that day, or a new row (no punch) when there is none. */
    private static Object correct(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gym_id");
        String emp = r.p("empl_id");
        Map<String, String> employee = s.row("SELECT org_ids FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", emp, gym);
        LocalDate date = date(r.p("date"));
        if (employee == null) {
            return FitnessPaths.answer(false, "Employee not found");
        }
        if (date == null) {
            return FitnessPaths.answer(false, "Invalid date");
        }
        if (!STATUSES.contains(r.p("status"))) {
            return FitnessPaths.answer(false, "Invalid status");
        }
        if (s.update("UPDATE staff_attendance SET status = ? WHERE gym_id = ? AND CAST(staff_id AS VARCHAR) = ? AND att_date = ?",
                r.p("status"), gym, emp, date) == 0) {
            s.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, status) VALUES (?, ?, ?, ?, ?)",
                    gym, branch(r, employee.get("org_ids")), emp, date, r.p("status"));
        }
        return FitnessPaths.answer(true, "Attendance updated successfully");
    }

    // ---- salary structures ----

    private static Object structure(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gym_id");
        switch (r.p("type")) {
            case "view":
                return s.rows(STRUCTURE + " WHERE st.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "st.org_id")
                        + " ORDER BY s.name, st.id", gym, orgs(r));
            case "delete":
                return s.update("DELETE FROM salary_structure WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("id"), gym) == 1
                        ? FitnessPaths.answer(true, "Salary structure deleted successfully") : FitnessPaths.answer(false, "Salary structure not found");
            case "add":
            case "edit":
                return saveStructure(r);
            default:
                return FitnessPaths.answer(false, "Unknown type");
        }
    }

    private static Object saveStructure(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gym_id");
        boolean add = r.p("type").equals("add");
        Map<String, String> employee = s.row("SELECT org_ids FROM staff WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.p("emp_id"), gym);
        if (employee == null) {
            return FitnessPaths.answer(false, "Employee not found");
        }
        List<Object> values = new ArrayList<>();
        for (String name : new String[] {"basic", "hra", "special", "esi", "pf", "allowed_leave", "shift_hours"}) {
            BigDecimal value = number(r.p(name));
            if (value == null || r.p(name).isEmpty()) {
                return FitnessPaths.answer(false, "Invalid " + name.replace('_', ' '));
            }
            values.add(value);
        }
        LocalDate joining = date(r.p("joining"));
        if (joining == null) {
            return FitnessPaths.answer(false, "Invalid joining date");
        }
        if (!s.value("SELECT COUNT(*) FROM salary_structure WHERE gym_id = ? AND CAST(emp_id AS VARCHAR) = ? AND CAST(id AS VARCHAR) <> ?",
                gym, r.p("emp_id"), add ? "" : r.p("id")).equals("0")) {
            return FitnessPaths.answer(false, "Salary structure already exists for this employee");
        }
        values.add(0, joining);
        for (int shift = 1; shift <= 4; shift++) {
            values.add(r.p("from_time" + shift));
            values.add(r.p("to_time" + shift));
        }
        values.add(r.p("log_by"));
        values.add(branch(r, employee.get("org_ids")));
        values.add(r.p("emp_id"));
        values.add(gym);
        String set = "joining = ?, basic = ?, hra = ?, special = ?, esi = ?, pf = ?, allowed_leave = ?, shift_hours = ?,"
                + " from_time1 = ?, to_time1 = ?, from_time2 = ?, to_time2 = ?, from_time3 = ?, to_time3 = ?, from_time4 = ?,"
                + " to_time4 = ?, log_by = ?, org_id = ?, emp_id = ?, gym_id = ?";
        if (add) {
            s.update("INSERT INTO salary_structure SET " + set, values.toArray());
            return FitnessPaths.answer(true, "Salary structure added successfully");
        }
        values.add(r.p("id"));
        values.add(gym);
        return s.update("UPDATE salary_structure SET " + set + " WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", values.toArray()) == 1
                ? FitnessPaths.answer(true, "Salary structure updated successfully") : FitnessPaths.answer(false, "Salary structure not found");
    }

    // ---- salaries ----

    /** A number as typed ("" is 0), null when it is not one or is negative. */
    private static BigDecimal number(String text) {
        try {
            BigDecimal value = new BigDecimal(text.isEmpty() ? "0" : text);
            return value.signum() < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * A month's salary worked out from a structure: salary = basic + HRA + special; a day's salary is that over the
     * month's days; the leaves taken (absent days, unmarked ones too, and half of the half days) beyond the allowed
     * ones are deducted at a day's salary (final leave, leave amount), the allowed ones left over carry forward (cfl);
     * TDS is the percent of the salary's slab; ESI and PF are the structure's; incentive and timing start at 0.
     */
    private static Map<String, BigDecimal> workOut(GymServer s, Map<String, String> structure, YearMonth month) throws Exception {
        Map<String, BigDecimal> f = new LinkedHashMap<>();
        for (String name : new String[] {"basic", "hra", "special", "esi", "pf", "allowed_leave"}) {
            f.put(name, new BigDecimal(structure.get(name)));
        }
        BigDecimal salary = f.get("basic").add(f.get("hra")).add(f.get("special"));
        f.put("salary", salary);
        f.put("day_salary", salary.divide(BigDecimal.valueOf(month.lengthOfMonth()), 2, RoundingMode.HALF_UP));
        Map<String, Integer> counts = count(days(s, structure.get("gym_id"), structure.get("emp_id"), month));
        BigDecimal leaves = BigDecimal.valueOf(counts.get("Absent")).add(BigDecimal.valueOf(counts.get("Half Day")).divide(BigDecimal.valueOf(2)));
        BigDecimal over = leaves.subtract(f.get("allowed_leave"));
        f.put("final_leave", over.max(BigDecimal.ZERO));
        f.put("cfl", over.negate().max(BigDecimal.ZERO));
        f.put("leave_amt", money(f.get("day_salary").multiply(f.get("final_leave"))));
        String percent = s.value("SELECT tds_percent FROM salary_slab WHERE gym_id = ? AND from_amount <= ?"
                + " AND (to_amount IS NULL OR to_amount >= ?) ORDER BY from_amount DESC", structure.get("gym_id"), salary, salary);
        f.put("tds", money(percent.isEmpty() ? BigDecimal.ZERO : salary.multiply(new BigDecimal(percent)).movePointLeft(2)));
        f.put("incentive", BigDecimal.ZERO);
        f.put("timing", BigDecimal.ZERO);
        return totals(f);
    }

    /** salary_total = salary + incentive; net = that less leave amount, timing, TDS, ESI and PF. */
    private static Map<String, BigDecimal> totals(Map<String, BigDecimal> f) {
        f.put("salary_total", f.get("salary").add(f.get("incentive")));
        BigDecimal net = f.get("salary_total");
        for (String deduction : new String[] {"leave_amt", "timing", "tds", "esi", "pf"}) {
            net = net.subtract(f.get(deduction));
        }
        f.put("net_amount", net);
        return f;
    }

    /** The structures of the gym's branches, with the gym and employee. */
    private static List<Map<String, String>> structures(GymServer s, String gym, String orgs) throws Exception {
        return s.rows(STRUCTURE.replace("SELECT ", "SELECT CAST(st.gym_id AS VARCHAR) AS gym_id, ") + " WHERE st.gym_id = ? AND "
                + StartPaths.IN_ORGS.replace("org_id", "st.org_id") + " ORDER BY s.name, st.id", gym, orgs);
    }

    /** The stored salary of an employee's month, or null. */
    private static Map<String, BigDecimal> stored(GymServer s, String gym, String emp, YearMonth month) throws Exception {
        Map<String, String> row = s.row("SELECT " + String.join(", ", FIGURES) + " FROM salary_generated WHERE gym_id = ?"
                + " AND CAST(emp_id AS VARCHAR) = ? AND mlog = ?", gym, emp, month.toString());
        if (row == null) {
            return null;
        }
        Map<String, BigDecimal> f = new LinkedHashMap<>();
        for (String name : FIGURES) {
            f.put(name, new BigDecimal(row.get(name)));
        }
        return f;
    }

    /** A row as the generation screen and the salary sheet read it (CalculationItem). */
    private static Map<String, Object> row(Map<String, String> structure, Map<String, BigDecimal> f) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("emp_id", structure.get("emp_id"));
        row.put("name", structure.get("name"));
        row.put("role", structure.get("account_type"));
        row.put("salary", text(f.get("salary")));
        row.put("allowed_leave", text(f.get("allowed_leave")));
        row.put("day_salary", text(f.get("day_salary")));
        row.put("finalLeave", text(f.get("final_leave")));
        row.put("leaveAmt", text(f.get("leave_amt")));
        row.put("cfl", text(f.get("cfl")));
        for (String name : new String[] {"incentive", "timing", "tds", "esi", "pf", "salary_total", "net_amount"}) {
            row.put(name, text(f.get(name)));
        }
        return row;
    }

    private static Object generation(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        YearMonth month = month(r.p("mlog"));
        switch (r.p("type")) {
            case "mlog": {
                // The generation screen: each employee's stored salary, or the one worked out; the salary sheet: the
                // stored ones only.
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, String> structure : month == null ? new ArrayList<Map<String, String>>()
                        : structures(s, r.p("gym_id"), orgs(r))) {
                    Map<String, BigDecimal> f = stored(s, r.p("gym_id"), structure.get("emp_id"), month);
                    if (f == null && !r.p("stype").equals("salary_sheet")) {
                        f = workOut(s, structure, month);
                    }
                    if (f != null) {
                        rows.add(row(structure, f));
                    }
                }
                return rows;
            }
            case "slip":
                return month == null ? null : slip(s, r.p("gym_id"), r.p("emp_id"), month);
            case "generate":
                return month == null ? FitnessPaths.answer(false, "Invalid month") : generate(r, month);
            default:
                return FitnessPaths.answer(false, "Unknown type");
        }
    }

    /**
     * Stores the month's salary of each employee whose row was sent (timing&lt;emp id&gt; and the rest): worked out
     * again from the structure and attendance, with the sent timing, incentive, TDS, leave amount, ESI, PF and leave
     * carried forward in place of the worked-out ones.
     */
    private static Object generate(GymServer.Request r, YearMonth month) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gymid");
        List<Map<String, String>> sent = new ArrayList<>();
        List<Map<String, BigDecimal>> salaries = new ArrayList<>();
        for (Map<String, String> structure : structures(s, gym, orgs(r))) {
            String emp = structure.get("emp_id");
            if (!r.params.containsKey("timing" + emp)) {
                continue;
            }
            Map<String, BigDecimal> f = workOut(s, structure, month);
            String[][] edits = {{"timing", "timing"}, {"incentive", "incentive"}, {"tds", "tds"}, {"leave_amt", "leave_amt"},
                    {"esi", "esi"}, {"pf", "pf"}, {"leave_cfl", "cfl"}};
            for (String[] edit : edits) {
                BigDecimal value = number(r.p(edit[0] + emp));
                if (value == null) {
                    return FitnessPaths.answer(false, "Invalid " + edit[0].replace('_', ' ') + " of " + structure.get("name"));
                }
                f.put(edit[1], value);
            }
            sent.add(structure);
            salaries.add(totals(f));
        }
        if (sent.isEmpty()) {
            return FitnessPaths.answer(false, "No salary to generate");
        }
        for (int i = 0; i < sent.size(); i++) {
            Map<String, String> structure = sent.get(i);
            s.update("DELETE FROM salary_generated WHERE gym_id = ? AND emp_id = ? AND mlog = ?", gym, structure.get("emp_id"), month.toString());
            List<Object> values = new ArrayList<>(salaries.get(i).values());
            values.addAll(Arrays.asList(gym, structure.get("org_id"), structure.get("emp_id"), month.toString(), r.p("log_by")));
            s.update("INSERT INTO salary_generated (" + String.join(", ", salaries.get(i).keySet())
                    + ", gym_id, org_id, emp_id, mlog, log_by) VALUES (" + "?, ".repeat(values.size() - 1) + "?)", values.toArray());
        }
        return FitnessPaths.answer(true, "Salary generated for " + month.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)));
    }

    /** The slip of a generated salary (SalarySlipItem): the branch, the employee, pay and deductions; null when none. */
    private static Object slip(GymServer s, String gym, String emp, YearMonth month) throws Exception {
        Map<String, BigDecimal> f = stored(s, gym, emp, month);
        if (f == null) {
            return null;
        }
        Map<String, String> who = s.row("SELECT s.name, s.account_type, o.name AS org_name, o.address, o.city, o.state, o.logo"
                + " FROM salary_generated g JOIN staff s ON s.id = g.emp_id JOIN org o ON o.id = g.org_id"
                + " WHERE g.gym_id = ? AND CAST(g.emp_id AS VARCHAR) = ? AND g.mlog = ?", gym, emp, month.toString());
        BigDecimal deduct = f.get("leave_amt").add(f.get("timing")).add(f.get("tds")).add(f.get("esi")).add(f.get("pf"));
        Map<String, Object> slip = new LinkedHashMap<>();
        slip.put("org_name", who.get("org_name"));
        slip.put("address", who.get("address"));
        slip.put("address2", "");
        slip.put("city", who.get("city"));
        slip.put("state", who.get("state"));
        slip.put("logo", who.get("logo"));
        slip.put("name", who.get("name"));
        slip.put("emp_id", emp);
        slip.put("role", who.get("account_type"));
        slip.put("basic_pay", text(f.get("basic")));
        slip.put("hra", text(f.get("hra")));
        slip.put("special", text(f.get("special")));
        slip.put("tds", text(f.get("tds")));
        slip.put("timing", text(f.get("timing")));
        // Whole rupees: the slip reads these as ints.
        slip.put("incentive", whole(f.get("incentive")));
        slip.put("gtotal", whole(f.get("salary_total")));
        slip.put("esi", whole(f.get("esi")));
        slip.put("pf", whole(f.get("pf")));
        slip.put("leave", whole(f.get("leave_amt")));
        slip.put("deDuct", whole(deduct));
        slip.put("netPay", whole(f.get("net_amount")));
        return slip;
    }

    private static String whole(BigDecimal value) {
        return value.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
