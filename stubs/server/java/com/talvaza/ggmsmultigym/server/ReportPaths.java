/*
 * Part of the backend stand-in (see GymServer): the paths of the reports, the user log, SMS (sending, history,
 * templates), class scheduling and chat.
 */
package com.talvaza.ggmsmultigym.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReportPaths {

    static void register(GymServer server) {
        server.on("send_sms.php", ReportPaths::sendSms);
        server.on("sms_history.php", r -> messageLog(r, "sms"));
        server.on("wsms_history.php", r -> messageLog(r, "wsms"));
        server.on("view_smstemplate.php", r -> templates(r, "sms"));
        server.on("sms_master.php", r -> template(r, "sms"));
        server.on("wsms_master.php", r -> r.p("action").equals("view") ? templates(r, "wsms") : template(r, "wsms"));
        server.on("scheduling.php", ReportPaths::scheduling);
        server.on("viewchats.php", ReportPaths::chats);
    }

    /** {"error":"true"} with the message under both keys that the app's screens read on a failure. */
    static Map<String, Object> failed(String msg) {
        Map<String, Object> answer = GymServer.result(false, msg);
        answer.put("error_msg", msg);
        return answer;
    }

    // ---- SMS ----

    /** Stores the message for each of the comma-separated numbers, each using no_of_msg of the gym's SMS credit. */
    private static Object sendSms(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> gym = s.row("SELECT sms_credit - sms_used AS left_msg FROM gym WHERE id = ?", r.p("gymid"));
        if (gym == null) {
            return failed("Gym not found");
        }
        List<String> numbers = new ArrayList<>();
        for (String number : r.p("mobile_no").split(",")) {
            if (!number.trim().isEmpty()) {
                numbers.add(number.trim());
            }
        }
        int parts = r.p("no_of_msg").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("no_of_msg"))) : 1;
        if (numbers.isEmpty() || r.p("message").isEmpty()) {
            return failed("Enter the mobile number and the message");
        }
        if (numbers.size() * parts > Long.parseLong(gym.get("left_msg"))) {
            return failed("Not enough SMS credit: " + gym.get("left_msg") + " left");
        }
        for (String number : numbers) {
            s.update("INSERT INTO sms_log (gym_id, org_id, channel, mobile_no, message, no_of_msg, log_by) VALUES (?, ?, 'sms', ?, ?, ?, ?)",
                    r.p("gymid"), r.p("org_id").isEmpty() ? null : r.p("org_id"), number, r.p("message"), parts, r.p("log_by"));
        }
        s.update("UPDATE gym SET sms_used = sms_used + ? WHERE id = ?", numbers.size() * parts, r.p("gymid"));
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
        if (action.equals("delete")) {
            return s.update("DELETE FROM sms_template WHERE id = ? AND gym_id = ? AND channel = ?", r.p("delete"), r.p("gymid"), channel) == 1
                    ? GymServer.result(true, "Template deleted") : failed("Template not found");
        }
        if (!action.equals("add") && !action.equals("edit")) {
            return failed("Unknown action");
        }
        if (r.p("type").isEmpty() || r.p("content").isEmpty()) {
            return failed("Enter template header and content");
        }
        if (!s.value("SELECT COUNT(*) FROM sms_template WHERE gym_id = ? AND channel = ? AND LOWER(type) = LOWER(?) AND CAST(id AS VARCHAR) <> ?",
                r.p("gymid"), channel, r.p("type"), r.p("edit")).equals("0")) {
            return failed("A template named " + r.p("type") + " already exists");
        }
        if (action.equals("add")) {
            s.update("INSERT INTO sms_template (gym_id, channel, type, content, log_by) VALUES (?, ?, ?, ?, ?)",
                    r.p("gymid"), channel, r.p("type"), r.p("content"), r.p("log_by"));
            return GymServer.result(true, "Template added");
        }
        return s.update("UPDATE sms_template SET type = ?, content = ?, log_by = ? WHERE id = ? AND gym_id = ? AND channel = ?", r.p("type"),
                r.p("content"), r.p("log_by"), r.p("edit"), r.p("gymid"), channel) == 1 ? GymServer.result(true, "Template updated")
                : failed("Template not found");
    }

    // ---- class scheduling ----

    /** type view: the classes of a branch (with m_id, whether that member asked for each); type req_subs: a member asks for a place. */
    private static Object scheduling(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (r.p("type").equals("req_subs")) {
            Map<String, String> room = s.row("SELECT c.subs_limit - (SELECT COUNT(*) FROM class_request q WHERE q.class_id = c.id) AS left_limit"
                    + " FROM class_schedule c WHERE c.id = ? AND c.gym_id = ?", r.p("class_id"), r.p("gymid"));
            if (room == null) {
                return failed("Class not found");
            }
            if (!s.value("SELECT COUNT(*) FROM class_request WHERE class_id = ? AND member_id = ?", r.p("class_id"), r.p("m_id")).equals("0")) {
                return failed("You have already requested this class");
            }
            if (Long.parseLong(room.get("left_limit")) <= 0) {
                return failed("No places left in this class");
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
     * (to_user_id ""). Staff and member ids may be equal, so the ids of the other party are answered with a prefix:
     * "m<id>" for a member (in the staff's list) and "s<id>" for a staff login ("s" alone: the gym), and the screens
     * hand them back as to_user_id. Who asks for the list is told by the address: members reach the chat under
     * the gym url that their login answers (…/member/api/viewchats.php).
     */
    private static Object chats(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String from = r.p("from_user_id");
        String to = r.p("to_user_id");
        String select = "SELECT c.id, c.chat_message, FORMATDATETIME(c.sent_at, 'yyyy-MM-dd HH:mm:ss') AS timestamp";
        switch (r.p("type")) {
            case "send":
                if (r.p("message").isEmpty()) {
                    return failed("Please type a message");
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
                if (r.path().contains("/member/")) {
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
                return failed("Unknown type");
        }
    }
}
