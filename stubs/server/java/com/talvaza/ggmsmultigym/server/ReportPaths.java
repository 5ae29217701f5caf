/*
 * Part of the backend stand-in (see GymServer): the paths of the reports, the user log, SMS (sending, history,
 * templates), class scheduling and chat.
 */
package com.talvaza.ggmsmultigym.server;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReportPaths {

    static void register(GymServer server) {
        server.on("coll_range.php", ReportPaths::collection);
        server.on("reports.php", ReportPaths::reports);
        server.on("user_log.php", ReportPaths::userLog);
        server.on("send_sms.php", ReportPaths::sendSms);
        server.on("sms_history.php", r -> messageLog(r, "sms"));
        server.on("wsms_history.php", r -> messageLog(r, "wsms"));
        server.on("view_smstemplate.php", r -> templates(r, "sms"));
        server.on("sms_master.php", r -> template(r, "sms"));
        server.on("wsms_master.php", r -> r.p("action").equals("view") ? templates(r, "wsms") : template(r, "wsms"));
        server.on("scheduling.php", ReportPaths::scheduling);
        server.on("viewchats.php", ReportPaths::chats);
    }


    /** " LIMIT size OFFSET ..." of the request's page (1 when absent). */
    static String page(GymServer.Request r, int size) {
        int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
        return " LIMIT " + size + " OFFSET " + (page - 1) * size;
    }

    /** A stored action of a staff login, listed by user_log.php. */
    static void log(GymServer s, Object gym, Object org, Object user, String page, String action, String details) throws Exception {
        if (!String.valueOf(user).matches("\\d+")) {
            return;
        }
        s.update("INSERT INTO user_log (gym_id, org_id, user_id, page_name, action_type, details, device) VALUES (?, ?, ?, ?, ?, ?, 'Android')",
                gym, String.valueOf(org).matches("\\d+") ? org : null, user, page, action, details);
    }

    // ---- collection, reports, user log ----

    /** The payments of the branches in a range (collection all/today/7days/month/year, date, or date1..date2), 40 a page; total over the range. */
    private static Object collection(GymServer.Request r) throws Exception {
        String range;
        List<Object> args = new ArrayList<>();
        args.add(r.p("gymid"));
        args.add(StartPaths.orgs(r));
        if (!r.p("date").isEmpty()) {
            range = "p.paid_on = ?";
            args.add(r.p("date"));
        } else if (!r.p("date1").isEmpty()) {
            range = "p.paid_on BETWEEN ? AND ?";
            args.add(r.p("date1"));
            args.add(r.p("date2"));
        } else {
            switch (r.p("collection")) {
                case "today": range = "p.paid_on = CURRENT_DATE"; break;
                case "7days": range = "p.paid_on > CURRENT_DATE - 7"; break;
                case "month": range = "YEAR(p.paid_on) = YEAR(CURRENT_DATE) AND MONTH(p.paid_on) = MONTH(CURRENT_DATE)"; break;
                case "year": range = "YEAR(p.paid_on) = YEAR(CURRENT_DATE)"; break;
                default: range = "TRUE";
            }
        }
        String where = " FROM payment p LEFT JOIN member m ON m.id = p.member_id WHERE p.gym_id = ? AND "
                + StartPaths.IN_ORGS.replace("org_id", "p.org_id") + " AND " + range;
        args.addAll(new ArrayList<>(args));
        return r.server().rows("SELECT p.id, p.paid_on AS entry_date, COALESCE(m.prefix || m.mem_id, '') AS member_id, COALESCE(m.name, '') AS member_name,"
                + " p.invoice_no, p.mode AS payment_method, p.amount, (SELECT COALESCE(SUM(p.amount), 0)" + where + ") AS total"
                + where + " ORDER BY p.paid_on DESC, p.id DESC" + page(r, 40), args.toArray());
    }

    private static Object reports(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Object gym = r.p("gymid");
        String orgs = StartPaths.orgs(r);
        String members = "SELECT m.id, m.mem_id, m.prefix AS m_prefix, m.name AS member_name, m.phone AS cell_phone, m.address AS member_address,"
                + " m.plan_name, m.start_date, m.expiry_date, m.dob, m.anniversary AS marriage_anniversary, m.prefix AS prefix_name FROM member m"
                + " WHERE m.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "m.org_id");
        switch (r.p("type")) {
            case "today_event":
                return s.rows(members + " AND ((MONTH(m.dob) = MONTH(CURRENT_DATE) AND DAY_OF_MONTH(m.dob) = DAY_OF_MONTH(CURRENT_DATE))"
                        + " OR (MONTH(m.anniversary) = MONTH(CURRENT_DATE) AND DAY_OF_MONTH(m.anniversary) = DAY_OF_MONTH(CURRENT_DATE))) ORDER BY m.name", gym, orgs);
            case "promo_event": {
                // birthdays and anniversaries from today to a week ahead, the nearest first
                List<Map<String, String>> coming = new ArrayList<>();
                for (Map<String, String> m : s.rows(members + " AND (m.dob IS NOT NULL OR m.anniversary IS NOT NULL) ORDER BY m.name", gym, orgs)) {
                    long days = Math.min(daysTo(m.get("dob")), daysTo(m.get("marriage_anniversary")));
                    if (days <= 7) {
                        m.put("days", String.valueOf(days));
                        coming.add(m);
                    }
                }
                coming.sort((a, b) -> Integer.parseInt(a.get("days")) - Integer.parseInt(b.get("days")));
                return coming;
            }
            case "refer_report":
                return s.rows("SELECT m.mem_id, m.prefix AS m_prefix, m.name AS member_name, m.phone AS cell_phone, m.address AS member_address,"
                        + " f.name AS referrer_name FROM member m LEFT JOIN member f ON CAST(f.id AS VARCHAR) = m.referred WHERE m.gym_id = ? AND "
                        + StartPaths.IN_ORGS.replace("org_id", "m.org_id") + " AND m.referred <> '' ORDER BY m.id" + page(r, 100), gym, orgs);
            case "batch_report":
                return s.rows(members + " AND m.batch = ? ORDER BY m.name", gym, orgs, r.p("batch"));
            case "pt_report":
                return s.rows("SELECT m.mem_id, m.prefix AS m_prefix, m.name AS member_name, b.plan_name, b.start_date AS plan_start_date,"
                        + " b.expiry_date AS plan_expiry_date FROM pt_booking b JOIN member m ON m.id = b.member_id WHERE b.gym_id = ? AND "
                        + StartPaths.IN_ORGS.replace("org_id", "m.org_id") + " AND CAST(b.trainer_id AS VARCHAR) = ? ORDER BY b.start_date DESC, m.name",
                        gym, orgs, r.p("trainer_id"));
            case "transaction":
                // per member: what the bills ask (debit), what was paid (credit), and the difference
                return s.rows("SELECT m.id, m.mem_id, m.prefix AS m_prefix, m.name AS member_name, d.debit, d.credit, d.debit - d.credit AS due FROM member m"
                        + " JOIN (SELECT x.member_id, SUM(x.debit) AS debit, SUM(x.credit) AS credit FROM (" + LEDGER + ") x GROUP BY x.member_id) d"
                        + " ON d.member_id = m.id WHERE m.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "m.org_id") + " ORDER BY m.name"
                        + page(r, 100), gym, gym, gym, orgs);
            case "transact_data":
                return s.rows("SELECT x.entry_date, x.type, x.invoice_no, x.plan_name, x.amount, x.tax_amount, x.debit + x.credit AS total FROM ("
                        + LEDGER + ") x WHERE CAST(x.member_id AS VARCHAR) = ? ORDER BY x.entry_date, x.type DESC, x.id" + page(r, 100), gym, gym, r.p("member_id"));
            case "tax_report":
                return taxes(r);
            case "sale":
            case "purchase":
                return s.rows("SELECT e.id, COALESCE(m.prefix || m.mem_id, '') AS mem_id, e.c_name AS member_name, e.c_mobile AS cell_phone,"
                        + " e.c_address AS member_address, e.entry_date, e.total, COALESCE(p.paid, 0) AS paid, e.total - COALESCE(p.paid, 0) AS due"
                        + " FROM pos_entry e LEFT JOIN member m ON m.id = e.member_id LEFT JOIN (SELECT pos_id, SUM(amount) AS paid FROM pos_payment"
                        + " GROUP BY pos_id) p ON p.pos_id = e.id WHERE e.gym_id = ? AND e.bill_type = ? AND " + StartPaths.IN_ORGS.replace("org_id", "e.org_id")
                        + " ORDER BY e.entry_date DESC, e.id DESC", gym, r.p("type").equals("sale") ? "out" : "in", orgs);
            case "plan_report":
                return s.rows(members + " AND CAST(m.plan_id AS VARCHAR) = ? ORDER BY m.name", gym, orgs, r.p("plan"));
            case "stock_pl":
                return InventoryPaths.stockPl(r);
            case "join_member":
                return s.rows(members + " AND m.join_date BETWEEN ? AND ? ORDER BY m.join_date, m.name", gym, orgs, r.p("dd1"), r.p("dd2"));
            default:
                return GymServer.refusal("Unknown report");
        }
    }

    /** A member's bills (Debit: their total as MemberPaths.TOTAL, tax apart) and payments (Credit); args: gym twice. */
    private static final String LEDGER = "SELECT i.id, i.member_id, i.entry_date, 'Debit' AS type, i.invoice_no, i.plan_name,"
            + " i.plan_amt + i.enrollment_fee - i.discount_amount AS amount, i.tax_amount, " + MemberPaths.TOTAL
            + " AS debit, 0 AS credit FROM invoice i WHERE i.gym_id = ? AND i.deleted = 0 UNION ALL SELECT p.id, p.member_id, p.paid_on, 'Credit',"
            + " p.invoice_no, COALESCE((SELECT MAX(i.plan_name) FROM invoice i WHERE i.invoice_no = p.invoice_no AND i.gym_id = p.gym_id), ''),"
            + " p.amount, NULL, 0, p.amount FROM payment p WHERE p.gym_id = ? AND p.member_id IS NOT NULL";

    /**
     * The bills with tax of a day (dd), a range (dd1..dd2) or all, 100 a page; each bill's tax_amount split over the tax heads in its
     * tax_id ("{,3,5,") by their percentages, one cell a head of view_tax.php in the reverse of its order, as TaxReport's head strip
     * lays them out ("" where the bill has none of it).
     */
    private static Object taxes(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        List<Object> args = new ArrayList<>();
        args.add(r.p("gymid"));
        args.add(StartPaths.orgs(r));
        String range = "TRUE";
        if (!r.p("dd").isEmpty()) {
            range = "i.entry_date = ?";
            args.add(r.p("dd"));
        } else if (!r.p("dd1").isEmpty()) {
            range = "i.entry_date BETWEEN ? AND ?";
            args.add(r.p("dd1"));
            args.add(r.p("dd2"));
        }
        List<Map<String, String>> heads = s.rows("SELECT id, percentage FROM tax WHERE gym_id = ? AND (? = '' OR " + StartPaths.IN_ORGS
                + ") ORDER BY id DESC", r.p("gymid"), StartPaths.orgs(r), StartPaths.orgs(r));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> bill : s.rows("SELECT i.entry_date, m.mem_id, m.prefix AS m_prefix, i.invoice_no, i.tax_id, i.tax_amount FROM invoice i"
                + " JOIN member m ON m.id = i.member_id WHERE i.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "i.org_id")
                + " AND i.deleted = 0 AND i.tax_amount > 0 AND " + range + " ORDER BY i.entry_date DESC, i.id DESC" + page(r, 100), args.toArray())) {
            java.math.BigDecimal percent = java.math.BigDecimal.ZERO;
            for (Map<String, String> head : heads) {
                if (bill.get("tax_id").contains("," + head.get("id") + ",")) {
                    percent = percent.add(new java.math.BigDecimal(head.get("percentage")));
                }
            }
            List<Map<String, String>> cells = new ArrayList<>();
            for (Map<String, String> head : heads) {
                boolean charged = bill.get("tax_id").contains("," + head.get("id") + ",") && percent.signum() > 0;
                cells.add(Map.of("tax_amt", charged ? new java.math.BigDecimal(bill.get("tax_amount")).multiply(new java.math.BigDecimal(head.get("percentage")))
                        .divide(percent, 2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() : ""));
            }
            Map<String, Object> row = new java.util.LinkedHashMap<>(bill);
            row.remove("tax_id");
            row.put("taxDet", cells);
            rows.add(row);
        }
        return rows;
    }

    /** Days from today to the next yearly return of a date ("" or unreadable: never). */
    private static long daysTo(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return Long.MAX_VALUE;
        }
        LocalDate today = LocalDate.now();
        MonthDay day = MonthDay.from(LocalDate.parse(date.substring(0, 10)));
        LocalDate next = day.isValidYear(today.getYear()) ? day.atYear(today.getYear()) : LocalDate.of(today.getYear(), 3, 1);
        if (next.isBefore(today)) {
            next = day.isValidYear(today.getYear() + 1) ? day.atYear(today.getYear() + 1) : LocalDate.of(today.getYear() + 1, 3, 1);
        }
        return next.toEpochDay() - today.toEpochDay();
    }

    /** What one staff login did, newest first, 50 a page: on a day (date) or in a range (date1..date2), in one branch (org_id) or all. */
    private static Object userLog(GymServer.Request r) throws Exception {
        String range = "TRUE";
        List<Object> args = new ArrayList<>();
        args.add(r.p("gymid"));
        args.add(r.p("user_id"));
        if (!r.p("date").isEmpty()) {
            range = "CAST(l.log_time AS DATE) = ?";
            args.add(r.p("date"));
        } else if (!r.p("date1").isEmpty()) {
            range = "CAST(l.log_time AS DATE) BETWEEN ? AND ?";
            args.add(r.p("date1"));
            args.add(r.p("date2"));
        }
        args.add(r.p("org_id"));
        args.add(r.p("org_id"));
        return r.server().rows("SELECT l.id, l.page_name, l.action_type, FORMATDATETIME(l.log_time, 'yyyy-MM-dd HH:mm:ss') AS log_time, l.details,"
                + " COALESCE(o.name, '') AS gym_branch, l.device FROM user_log l LEFT JOIN org o ON o.id = l.org_id WHERE l.gym_id = ?"
                + " AND CAST(l.user_id AS VARCHAR) = ? AND " + range + " AND (? = '' OR CAST(l.org_id AS VARCHAR) = ?)"
                + " ORDER BY l.log_time DESC, l.id DESC" + page(r, 50), args.toArray());
    }

    // ---- SMS ----

    /** Stores the message for each of the comma-separated numbers, each using no_of_msg of the gym's SMS credit. */
    private static Object sendSms(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> gym = s.row("SELECT sms_credit - sms_used AS left_msg FROM gym WHERE id = ?", r.p("gymid"));
        if (gym == null) {
            return GymServer.refusal("Gym not found");
        }
        List<String> numbers = new ArrayList<>();
        for (String number : r.p("mobile_no").split(",")) {
            if (!number.trim().isEmpty()) {
                numbers.add(number.trim());
            }
        }
        int parts = r.p("no_of_msg").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("no_of_msg"))) : 1;
        if (numbers.isEmpty() || r.p("message").isEmpty()) {
            return GymServer.refusal("Enter the mobile number and the message");
        }
        if (numbers.size() * parts > Long.parseLong(gym.get("left_msg"))) {
            return GymServer.refusal("Not enough SMS credit: " + gym.get("left_msg") + " left");
        }
        for (String number : numbers) {
            s.update("INSERT INTO sms_log (gym_id, org_id, channel, mobile_no, message, no_of_msg, log_by) VALUES (?, ?, 'sms', ?, ?, ?, ?)",
                    r.p("gymid"), r.p("org_id").isEmpty() ? null : r.p("org_id"), number, r.p("message"), parts, r.p("log_by"));
        }
        s.update("UPDATE gym SET sms_used = sms_used + ? WHERE id = ?", numbers.size() * parts, r.p("gymid"));
        log(s, r.p("gymid"), r.p("org_id"), r.p("log_by"), "Send SMS", "send", "SMS to " + String.join(",", numbers));
        return GymServer.result(true, "Message sent successfully");
    }

    private static Object messageLog(GymServer.Request r, String channel) throws Exception {
        return r.server().rows("SELECT l.id, FORMATDATETIME(l.date_time, 'yyyy-MM-dd HH:mm:ss') AS date_time, l.mobile_no,"
                + " l.no_of_msg, l.message, COALESCE(o.name, '') AS gym_branch FROM sms_log l LEFT JOIN org o ON o.id = l.org_id"
                + " WHERE l.gym_id = ? AND l.channel = ? AND (l.org_id IS NULL OR " + StartPaths.IN_ORGS.replace("org_id", "l.org_id")
                + ") ORDER BY l.date_time DESC, l.id DESC", r.p("gymid"), channel, StartPaths.orgs(r));
    }

    private static Object templates(GymServer.Request r, String channel) throws Exception {
        return r.server().rows("SELECT id, type, content FROM sms_template WHERE gym_id = ? AND channel = ? ORDER BY id", r.p("gymid"), channel);
    }

    /** action add (type, content), edit (edit = id) or delete (delete = id) of one of the gym's templates. */
    private static Object template(GymServer.Request r, String channel) throws Exception {
        GymServer s = r.server();
        String action = r.p("action");
        String page = channel.equals("sms") ? "SMS Template" : "WhatsApp Template";
        if (action.equals("delete")) {
            String name = s.value("SELECT type FROM sms_template WHERE id = ? AND gym_id = ? AND channel = ?", r.p("delete"), r.p("gymid"), channel);
            if (s.update("DELETE FROM sms_template WHERE id = ? AND gym_id = ? AND channel = ?", r.p("delete"), r.p("gymid"), channel) == 0) {
                return GymServer.refusal("Template not found");
            }
            log(s, r.p("gymid"), "", r.p("log_by"), page, "delete", "Template " + name);
            return GymServer.result(true, "Template deleted");
        }
        if (!action.equals("add") && !action.equals("edit")) {
            return GymServer.refusal("Unknown action");
        }
        if (r.p("type").isEmpty() || r.p("content").isEmpty()) {
            return GymServer.refusal("Enter template header and content");
        }
        if (!s.value("SELECT COUNT(*) FROM sms_template WHERE gym_id = ? AND channel = ? AND LOWER(type) = LOWER(?) AND CAST(id AS VARCHAR) <> ?",
                r.p("gymid"), channel, r.p("type"), r.p("edit")).equals("0")) {
            return GymServer.refusal("A template named " + r.p("type") + " already exists");
        }
        if (action.equals("add")) {
            s.update("INSERT INTO sms_template (gym_id, channel, type, content, log_by) VALUES (?, ?, ?, ?, ?)",
                    r.p("gymid"), channel, r.p("type"), r.p("content"), r.p("log_by"));
        } else if (s.update("UPDATE sms_template SET type = ?, content = ?, log_by = ? WHERE id = ? AND gym_id = ? AND channel = ?", r.p("type"),
                r.p("content"), r.p("log_by"), r.p("edit"), r.p("gymid"), channel) == 0) {
            return GymServer.refusal("Template not found");
        }
        log(s, r.p("gymid"), "", r.p("log_by"), page, action, "Template " + r.p("type"));
        return GymServer.result(true, action.equals("add") ? "Template added" : "Template updated");
    }

    // ---- class scheduling ----

    /** type view: the classes of a branch (with m_id, whether that member asked for each); type req_subs: a member asks for a place. */
    private static Object scheduling(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (r.p("type").equals("req_subs")) {
            Map<String, String> room = s.row("SELECT c.subs_limit - (SELECT COUNT(*) FROM class_request q WHERE q.class_id = c.id) AS left_limit"
                    + " FROM class_schedule c WHERE c.id = ? AND c.gym_id = ?", r.p("class_id"), r.p("gymid"));
            if (room == null) {
                return GymServer.refusal("Class not found");
            }
            if (!s.value("SELECT COUNT(*) FROM class_request WHERE class_id = ? AND member_id = ?", r.p("class_id"), r.p("m_id")).equals("0")) {
                return GymServer.refusal("You have already requested this class");
            }
            if (Long.parseLong(room.get("left_limit")) <= 0) {
                return GymServer.refusal("No places left in this class");
            }
            s.update("INSERT INTO class_request (class_id, member_id, name) VALUES (?, ?, ?)", r.p("class_id"), r.p("m_id"), r.p("name"));
            return GymServer.result(true, "Class requested successfully");
        }
        return s.rows("SELECT c.id, c.title, c.cat_name, c.date_r, c.time_r, c.subs_limit,"
                + " (SELECT COUNT(*) FROM class_request q WHERE q.class_id = c.id) AS used_limit,"
                + " c.subs_limit - (SELECT COUNT(*) FROM class_request q WHERE q.class_id = c.id) AS left_limit, c.amt,"
                + " CASE WHEN ? = '' THEN '' WHEN EXISTS (SELECT 1 FROM class_request q WHERE q.class_id = c.id AND CAST(q.member_id AS VARCHAR) = ?)"
                + " THEN 'requested' ELSE 'request' END AS action, COALESCE(t.name, '') AS trainer_name"
                + " FROM class_schedule c LEFT JOIN staff t ON t.id = c.trainer_id WHERE c.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "c.org_id")
                + " ORDER BY c.date_r, c.time_r", r.p("m_id"), r.p("m_id"), r.p("gymid"), StartPaths.orgs(r));
    }

    // ---- chat ----

    /*
     * A chat row joins a member and the gym's staff: staff_id is NULL for a member's message to the gym as a whole
     * (to_user_id ""). The ids of the other party are answered with a prefix: "m<id>" for a member (in the staff's
     * list) and "s<id>" for a staff login ("s" alone: the gym), and the screens hand them back as to_user_id. The list
     * (view_users) names only from_user_id: a staff login's id or a member's (GymServer.staffId).
     */
    private static Object chats(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String from = r.p("from_user_id");
        String to = r.p("to_user_id");
        String select = "SELECT c.id, c.chat_message, FORMATDATETIME(c.sent_at, 'yyyy-MM-dd HH:mm:ss') AS timestamp";
        switch (r.p("type")) {
            case "send":
                if (r.p("message").isEmpty()) {
                    return GymServer.refusal("Please type a message");
                }
                boolean member = r.p("log_by").equals("member");
                String other = to.length() > 1 ? to.substring(1) : null;
                s.update("INSERT INTO chat (member_id, staff_id, from_member, chat_message, chat_type) VALUES (?, ?, ?, ?, ?)",
                        member ? from : other, member ? other : from, member, r.p("message"), r.p("chat_type"));
                return GymServer.result(true, "Message sent");
            case "view":
                if (to.startsWith("m")) {
                    return s.rows(select + ", CASE WHEN c.from_member THEN 'm' || c.member_id ELSE CAST(c.staff_id AS VARCHAR) END AS from_user_id"
                            + " FROM chat c WHERE c.member_id = ? AND (c.staff_id IS NULL OR c.staff_id = ?) ORDER BY c.id", to.substring(1), from);
                }
                return s.rows(select + ", CASE WHEN c.from_member THEN CAST(c.member_id AS VARCHAR) ELSE 's' || c.staff_id END AS from_user_id"
                        + " FROM chat c WHERE c.member_id = ? AND (c.staff_id IS NULL OR CAST(c.staff_id AS VARCHAR) = ?) ORDER BY c.id",
                        from, to.length() > 1 ? to.substring(1) : "");
            case "view_users":
                String last = "SELECT MAX(l.id) FROM chat l WHERE l.member_id = c.member_id AND ";
                if (!GymServer.staffId(from)) {
                    return s.rows("SELECT 's' || COALESCE(CAST(c.staff_id AS VARCHAR), '') AS user_id, 's' || COALESCE(CAST(c.staff_id AS VARCHAR), '') AS chat_id,"
                            + " COALESCE(t.name, g.name) AS log_name, c.chat_message, FORMATDATETIME(c.sent_at, 'yyyy-MM-dd HH:mm:ss') AS timestamp"
                            + " FROM chat c JOIN member m ON m.id = c.member_id JOIN gym g ON g.id = m.gym_id LEFT JOIN staff t ON t.id = c.staff_id"
                            + " WHERE c.member_id = ? AND c.id = (" + last + "l.staff_id IS NOT DISTINCT FROM c.staff_id) ORDER BY c.id DESC", from);
                }
                return s.rows("SELECT 'm' || c.member_id AS user_id, 'm' || c.member_id AS chat_id, m.name AS log_name, c.chat_message,"
                        + " FORMATDATETIME(c.sent_at, 'yyyy-MM-dd HH:mm:ss') AS timestamp FROM chat c JOIN member m ON m.id = c.member_id"
                        + " JOIN staff me ON me.id = ? AND me.gym_id = m.gym_id"
                        + " WHERE c.id = (" + last + "(l.staff_id IS NULL OR l.staff_id = me.id)) ORDER BY c.id DESC", from);
            default:
                return GymServer.refusal("Unknown type");
        }
    }
}
