/*
 * Part of the backend stand-in (see GymServer): the paths of the start (sign-in) and of the dashboard.
 */
package com.talvaza.ggmsmultigym.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartPaths {

    /** SQL test that a row's org_id is in the comma-wrapped list given as its parameter. */
    static final String IN_ORGS = "LOCATE(',' || CAST(org_id AS VARCHAR) || ',', ?) > 0";

    static void register(GymServer server) {
        server.on("login.php", StartPaths::login);
        server.on("user_permission.php", r -> {
            Map<String, String> staff = r.server().row("SELECT * FROM staff WHERE username = ? AND gym_id = ?", r.p("id"), r.p("gymid"));
            return staff == null ? GymServer.result(false, "User not found") : staffSession(r.server(), staff);
        });
        server.on("dashboard.php", StartPaths::dashboard);
        // show "0": the gym hid it (update_slider.php); the dashboard leaves it out, the slider screen lists it.
        server.on("view_slider.php", r -> r.server().rows("SELECT id, name, heading, heading1, image, p_banner, CASE WHEN EXISTS (SELECT 1 FROM"
                + " slider_hidden h WHERE h.slider_id = slider.id AND h.gym_id = ?) THEN '0' ELSE '1' END AS \"show\" FROM slider"
                + " WHERE gym_id = ? OR gym_id IS NULL ORDER BY gym_id IS NULL, id", r.p("gymid"), r.p("gymid")));
        server.on("usearch_member.php", r -> r.server().rows(
                "SELECT id, prefix AS prefix_name, mem_id, name AS member_name, plan_name, start_date, expiry_date, phone AS cell_phone"
                        + " FROM member WHERE gym_id = ? AND phone LIKE ? ORDER BY name", r.p("gymid"), "%" + r.p("keyword") + "%"));
        // the member rows of the list (MemberManagment) that the Birthdays and Anniversary tiles open
        server.on("birth_marriage_alert.php", r -> r.server().rows(MemberPaths.GYM_ROWS
                + " AND MONTH(m." + (r.p("type").equals("dob") ? "dob" : "anniversary") + ") = MONTH(CURRENT_DATE) AND DAY_OF_MONTH(m."
                + (r.p("type").equals("dob") ? "dob" : "anniversary") + ") = DAY_OF_MONTH(CURRENT_DATE) ORDER BY m.name", r.p("gymid"), orgs(r)));
        // id: one branch, or "all" for those of org_ids (every branch when org_ids is empty).
        server.on("view_org.php", r -> r.server().rows("SELECT id, name, address, city, state, zip, logo, phone AS mobile, email"
                + " FROM org WHERE gym_id = ? AND (? IN ('', 'all') OR CAST(id AS VARCHAR) = ?) AND (? = '' OR "
                + IN_ORGS.replace("org_id", "id") + ") ORDER BY id", r.p("gymid"), r.p("id"), r.p("id"), r.p("org_ids"), r.p("org_ids")));
        server.on("update_org.php", r -> r.server().update("UPDATE org SET name = ?, phone = ?, email = ?, address = ?,"
                + " city = ?, state = ?, zip = ? WHERE id = ? AND gym_id = ?", r.p("name"), r.p("mobile"), r.p("email"), r.p("address"),
                r.p("city"), r.p("state"), r.p("zip"), r.p("id"), r.p("gymid")) == 1 ? GymServer.result(true, "Gym updated successfully")
                : GymServer.result(false, "Gym not found"));
        server.on("delete_org.php", r -> {
            if (r.server().update("DELETE FROM org WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid")) == 0) {
                return GymServer.result(false, "Gym not found");
            }
            r.server().update("UPDATE staff SET org_ids = REPLACE(org_ids, ?, ',') WHERE gym_id = ?", "," + r.p("id") + ",", r.p("gymid"));
            return GymServer.result(true, "Gym deleted successfully");
        });
        server.on("view_role.php", r -> r.server().rows("SELECT MIN(id) AS id, account_type AS name, MIN(permission) AS permission"
                + " FROM staff WHERE gym_id = ? GROUP BY account_type ORDER BY account_type", r.p("gymid")));
        server.on("view_user.php", r -> r.server().rows("SELECT id, name, username, account_type, phone AS phone_no, email, permission,"
                + " org_ids AS gym_id FROM staff WHERE gym_id = ? AND (? = '' OR ? LIKE 'all%' OR LOCATE(?, org_ids) > 0) ORDER BY name",
                r.p("gymid"), r.p("org_id"), r.p("org_id"), "," + r.p("org_id") + ","));
        server.on("update_profile.php", r -> r.server().update("UPDATE staff SET name = ?, email = ?, phone = ?"
                + " WHERE id = ? AND gym_id = ?", r.p("name"), r.p("email"), r.p("phone_no"), r.p("id"), r.p("gymid")) == 1
                ? GymServer.result(true, "Profile updated successfully") : GymServer.result(false, "User not found"));
    }

    /** The branches that a request names: org_id, or org_ids when org_id is "all"; comma-wrapped. */
    static String orgs(GymServer.Request r) {
        String org = r.p("org_id");
        return org.matches("\\d+") ? "," + org + "," : r.p("org_ids");
    }

    private static Object login(GymServer.Request r) throws Exception {
        GymServer server = r.server();
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) {
            return GymServer.result(false, "Please enter username and password");
        }
        String hash = "RAWTOHEX(HASH('SHA-256', ?))";
        if (r.p("type").equals("member")) {
            Map<String, String> member = server.row("SELECT m.*, o.name AS org_name FROM member m JOIN org o ON o.id = m.org_id"
                    + " WHERE m.username = ? AND m.password_hash = " + hash, r.p("username"), r.p("password"));
            if (member == null) {
                return GymServer.result(false, "Invalid username or password");
            }
            Map<String, Object> answer = GymServer.result(true, "Login successfully");
            answer.putAll(urls(server));
            answer.put("user_id", member.get("id"));
            answer.put("name", member.get("name"));
            answer.put("org_id", member.get("org_id"));
            answer.put("org_name", member.get("org_name"));
            answer.put("mem_id", member.get("mem_id"));
            answer.put("subs_id", member.get("gym_id"));
            return answer;
        }
        Map<String, String> staff = server.row("SELECT * FROM staff WHERE username = ? AND password_hash = " + hash,
                r.p("username"), r.p("password"));
        if (staff != null) {
            ReportPaths.log(server, staff.get("gym_id"), "", staff.get("id"), "Login", "login", "Signed in as " + staff.get("username"));
        }
        return staff == null ? GymServer.result(false, "Invalid username or password") : staffSession(server, staff);
    }

    private static Map<String, Object> urls(GymServer server) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("api_url", server.url());
        answer.put("api_folder", "gym");
        answer.put("gym_url", server.url().substring(0, server.url().length() - 1));
        return answer;
    }

    /** What user_permission.php (and a staff login) answers about a staff login. */
    private static Map<String, Object> staffSession(GymServer server, Map<String, String> staff) throws Exception {
        Map<String, String> gym = server.row("SELECT * FROM gym WHERE id = ?", staff.get("gym_id"));
        List<String> names = new ArrayList<>();
        for (Map<String, String> org : server.rows("SELECT name FROM org WHERE gym_id = ? AND " + IN_ORGS.replace("org_id", "id") + " ORDER BY id",
                staff.get("gym_id"), staff.get("org_ids"))) {
            names.add(org.get("name"));
        }
        Map<String, Object> answer = GymServer.result(true, "");
        answer.putAll(urls(server));
        answer.put("user_id", staff.get("id"));
        answer.put("subs_id", staff.get("gym_id"));
        answer.put("ukey", staff.get("password_hash"));
        answer.put("web_url", gym.get("web_url"));
        answer.put("name", staff.get("name"));
        answer.put("phone_no", staff.get("phone"));
        answer.put("email", staff.get("email"));
        answer.put("account_type", staff.get("account_type"));
        answer.put("permission", staff.get("permission"));
        answer.put("end_date", gym.get("end_date"));
        answer.put("username", staff.get("username"));
        answer.put("multi_gym", names.size() > 1 ? "1" : "0");
        answer.put("org_count", server.value("SELECT COUNT(*) FROM org WHERE gym_id = ?", gym.get("id")));
        answer.put("gym_id", staff.get("org_ids"));
        answer.put("gym_names", String.join(",", names));
        if (!staff.get("disc_per").isEmpty()) {
            answer.put("disc_per", staff.get("disc_per"));
            answer.put("disc_amt", staff.get("disc_amt"));
        }
        return answer;
    }

    private static Object dashboard(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Object gym = r.p("gymid");
        String orgs = orgs(r);
        Map<String, String> sub = s.row("SELECT * FROM gym WHERE id = ?", gym);
        if (sub == null) {
            return GymServer.result(false, "Gym not found");
        }
        String members = "SELECT COUNT(*) FROM member WHERE gym_id = ? AND " + IN_ORGS + " AND ";
        String paid = "SELECT COALESCE(SUM(amount), 0) FROM payment WHERE gym_id = ? AND " + IN_ORGS;
        Map<String, Object> answer = GymServer.result(true, "");
        answer.put("live_member", s.value(members + "status = 'active' AND expiry_date >= CURRENT_DATE", gym, orgs));
        answer.put("total_member", s.value(members + "TRUE", gym, orgs));
        answer.put("expired_member", s.value(members + "expiry_date < CURRENT_DATE", gym, orgs));
        // day 1 is today, as in the lists that these tiles open (MemberManagment's expmember_drange dates)
        answer.put("mem_exp_1_3", s.value(members + "expiry_date BETWEEN CURRENT_DATE AND CURRENT_DATE + 2", gym, orgs));
        answer.put("mem_exp_4_7", s.value(members + "expiry_date BETWEEN CURRENT_DATE + 3 AND CURRENT_DATE + 6", gym, orgs));
        answer.put("mem_exp_8_15", s.value(members + "expiry_date BETWEEN CURRENT_DATE + 7 AND CURRENT_DATE + 14", gym, orgs));
        answer.put("total_collection", s.value(paid, gym, orgs));
        answer.put("due_amount", s.value("SELECT COALESCE(SUM(due_amount), 0) FROM member WHERE gym_id = ? AND " + IN_ORGS, gym, orgs));
        answer.put("due_amount_reminder", s.value(members + "due_amount > 0 AND due_date <= CURRENT_DATE", gym, orgs));
        answer.put("birthdays", s.value(members + "MONTH(dob) = MONTH(CURRENT_DATE) AND DAY_OF_MONTH(dob) = DAY_OF_MONTH(CURRENT_DATE)", gym, orgs));
        answer.put("anniversarys", s.value(members + "MONTH(anniversary) = MONTH(CURRENT_DATE)"
                + " AND DAY_OF_MONTH(anniversary) = DAY_OF_MONTH(CURRENT_DATE)", gym, orgs));
        answer.put("followup", s.value("SELECT COUNT(*) FROM enquiry WHERE gym_id = ? AND " + IN_ORGS
                + " AND status = 'open' AND followup_date <= CURRENT_DATE", gym, orgs));
        answer.put("checkin", s.value("SELECT COUNT(DISTINCT member_id) FROM attendance WHERE gym_id = ? AND " + IN_ORGS + " AND att_date = CURRENT_DATE", gym, orgs));
        answer.put("member_vip", s.value(members + "mem_type = 'vip'", gym, orgs));
        answer.put("member_block", s.value(members + "status = 'block'", gym, orgs));
        // PT and Group X are add-on bills (MemberPaths): the members holding one that runs, or one that has run out
        String addOn = "id IN (SELECT member_id FROM invoice WHERE deleted = 0 AND plan_type = ";
        answer.put("member_pt", s.value(members + addOn + "'PT' AND expiry_date >= CURRENT_DATE)", gym, orgs));
        answer.put("member_groupx", s.value(members + addOn + "'groupx' AND expiry_date >= CURRENT_DATE)", gym, orgs));
        answer.put("pt_expired", s.value(members + addOn + "'PT' AND expiry_date < CURRENT_DATE)", gym, orgs));
        answer.put("group_expired", s.value(members + addOn + "'groupx' AND expiry_date < CURRENT_DATE)", gym, orgs));
        answer.put("trainer", s.value("SELECT COUNT(*) FROM staff WHERE gym_id = ? AND account_type = 'trainer'", gym));
        answer.put("mem_col_7day", s.value(paid + " AND paid_on > CURRENT_DATE - 7", gym, orgs));
        answer.put("mem_col_month", s.value(paid + " AND YEAR(paid_on) = YEAR(CURRENT_DATE) AND MONTH(paid_on) = MONTH(CURRENT_DATE)", gym, orgs));
        answer.put("mem_col_year", s.value(paid + " AND YEAR(paid_on) = YEAR(CURRENT_DATE)", gym, orgs));
        answer.put("total_enquiry", s.value("SELECT COUNT(*) FROM enquiry WHERE gym_id = ? AND " + IN_ORGS, gym, orgs));
        answer.put("total_expense", s.value("SELECT COALESCE(SUM(amount), 0) FROM expense WHERE gym_id = ? AND " + IN_ORGS, gym, orgs));
        answer.put("Credit_Message", sub.get("sms_credit"));
        answer.put("Left_Message", String.valueOf(Long.parseLong(sub.get("sms_credit")) - Long.parseLong(sub.get("sms_used"))));
        answer.put("Used_Message", sub.get("sms_used"));
        answer.put("WCredit_Message", sub.get("wa_credit"));
        answer.put("WLeft_Message", String.valueOf(Long.parseLong(sub.get("wa_credit")) - Long.parseLong(sub.get("wa_used"))));
        answer.put("WUsed_Message", sub.get("wa_used"));
        answer.put("Left_org", String.valueOf(Long.parseLong(sub.get("org_limit"))
                - Long.parseLong(s.value("SELECT COUNT(*) FROM org WHERE gym_id = ?", gym))));
        return answer;
    }
}
