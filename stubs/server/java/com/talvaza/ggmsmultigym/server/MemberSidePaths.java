/*
 * Part of the backend stand-in (see GymServer): the paths that only the member's own screens call (UserHome's tabs,
 * UserProfile): the member's profile, batch and payment reminders (from the members' bills).
 */
package com.talvaza.ggmsmultigym.server;

import java.util.Map;

class MemberSidePaths {

    /** The batch of member row m (add_member's, or the one the member moved into), as batch_list counts it. */
    static final String BATCH = "CAST(NULLIF(m.batch, '') AS INT)";

    static void register(GymServer server) {
        server.on("my_profile.php", r -> r.server().rows("SELECT name AS member_name, prefix AS m_prefix, mem_id, phone AS cell_phone,"
                + " email, address AS member_address, dob FROM member WHERE id = ? AND gym_id = ?", r.p("member_id"), r.p("gymid")));
        // a reminder a bill that still has something due: the reminder date that the bill was given, and what is due on it
        server.on("my_reminder.php", r -> r.server().rows("SELECT i.reminder_date, " + MemberPaths.TOTAL + " - " + MemberPaths.PAID
                + " AS due_amount FROM invoice i WHERE i.member_id = ? AND i.gym_id = ? AND i.deleted = 0 AND i.reminder_date IS NOT NULL AND "
                + MemberPaths.TOTAL + " > " + MemberPaths.PAID + " ORDER BY i.reminder_date, i.id", r.p("member_id"), r.p("gymid")));
        // type batch: the member's batch, with how many hours before its start the gym lets a member move into a batch
        server.on("member_batch.php", r -> r.p("type").equals("batch_upd") ? changeBatch(r) : r.server().rows(
                "SELECT CAST(g.batch_change AS VARCHAR) AS batch_change, COALESCE(CAST(b.id AS VARCHAR), '') AS id,"
                        + " COALESCE(b.batch, '') AS batch, COALESCE(b.from_time, '') AS from_time, COALESCE(b.to_time, '') AS to_time"
                        + " FROM member m JOIN gym g ON g.id = m.gym_id LEFT JOIN batch b ON b.id = " + BATCH
                        + " WHERE m.id = ? AND m.gym_id = ?", r.p("id"), r.p("gymid")));
    }

    /** Moves the member into a batch of their branch that has a free place (its limit less its other members in term). */
    private static Object changeBatch(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> batch = s.row("SELECT b.id, b.b_limit, (SELECT COUNT(*) FROM member o WHERE "
                + BATCH.replace("m.", "o.") + " = b.id AND o.id <> m.id AND (o.expiry_date IS NULL OR o.expiry_date >= CURRENT_DATE)) AS taken"
                + " FROM batch b JOIN member m ON m.id = ? AND m.gym_id = b.gym_id AND m.org_id = b.org_id"
                + " WHERE b.id = ? AND b.gym_id = ?", r.p("id"), r.p("batch"), r.p("gymid"));
        if (batch == null) {
            return GymServer.result(false, "Batch not found");
        }
        if (Integer.parseInt(batch.get("taken")) >= Integer.parseInt(batch.get("b_limit"))) {
            return GymServer.result(false, "This batch is full");
        }
        s.update("UPDATE member SET batch = ? WHERE id = ?", batch.get("id"), r.p("id"));
        return GymServer.result(true, "Batch updated successfully");
    }
}
