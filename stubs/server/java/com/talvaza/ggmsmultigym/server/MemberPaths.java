/*
 * Part of the backend stand-in (see GymServer): the member paths. A member's bills are invoice rows (plan_type Gym, PT
 * or groupx) and its payments are payment rows on an invoice_no; the member row keeps the current gym plan and its
 * due (the sum of the dues of its bills). Freezes and gift days move the member's expiry and are logged.
 */
package com.talvaza.ggmsmultigym.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

class MemberPaths {

    /** The total of an invoice row i: plan + enrolment - discount, plus tax unless it is included. */
    static final String TOTAL = "(i.plan_amt + i.enrollment_fee - i.discount_amount + CASE WHEN i.tax_include = '1' THEN 0 ELSE i.tax_amount END)";
    /** What has been paid on invoice row i. */
    static final String PAID = "(SELECT COALESCE(SUM(p.amount), 0) FROM payment p WHERE p.invoice_no = i.invoice_no)";
    static final String FROZEN = "3000-01-01";
    static final int PAGE = 20;

    /** The columns of a member as the member lists read them (m = member, s = the staff who logged it). */
    private static final String MEMBER = "m.id, m.mem_id, m.name AS member_name, m.address AS member_address, m.phone AS cell_phone,"
            + " CASE WHEN m.mem_type = 'vip' THEN 'VIP' ELSE '' END AS vip, m.gender, m.image, m.freeze_date,"
            + " COALESCE(CAST(m.blocked_on AS VARCHAR), 'null') AS trash, m.join_date AS date, COALESCE(s.name, 'null') AS log_name,"
            + " FORMATDATETIME(m.time_stamp, 'yyyy-MM-dd HH:mm:ss') AS time_stamp, m.verify, m.org_id AS gym_id, m.prefix AS prefix_name,"
            + " m.remark, m.home_phone, m.dob, m.email AS gmail, m.anniversary AS marriage_anniversary, m.designation, m.emergency_name,"
            + " m.emergency_phone, m.referred, m.company_name, m.comp_gst, m.uid, m.batch, m.id1, m.id2, m.id3";
    /** A member with its current gym plan and the sums over all its bills. */
    static final String GYM_ROWS = "SELECT " + MEMBER + ", m.start_date, m.expiry_date, m.plan_id, m.plan_name,"
            + " COALESCE((SELECT SUM(" + TOTAL + ") FROM invoice i WHERE i.member_id = m.id AND i.deleted = 0), 0) AS amount,"
            + " COALESCE((SELECT SUM(" + PAID + ") FROM invoice i WHERE i.member_id = m.id AND i.deleted = 0), 0) AS paid_amount, m.due_amount,"
            + " COALESCE((" + latest("i.invoice_no", "Gym") + "), '') AS receipt_no, COALESCE((" + latest("i.invoice_no", "PT") + "), '') AS receipt_pt,"
            + " COALESCE((" + latest("CAST(DATEDIFF('DAY', i.start_date, i.expiry_date) AS VARCHAR)", "Gym") + "), 'null') AS duo"
            + " FROM member m LEFT JOIN staff s ON s.id = m.log_by WHERE m.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "m.org_id");
    /** One row an add-on bill (PT / Group X lists), with the bill's own dates and sums. */
    private static final String ADDON_ROWS = "SELECT " + MEMBER + ", i.start_date, i.expiry_date, i.plan_id, i.plan_name, i.invoice_no,"
            + " i.plan_amt AS plan_amount, " + PAID + " AS paid_amount, " + TOTAL + " - " + PAID + " AS due_amount, 'null' AS duo"
            + " FROM invoice i JOIN member m ON m.id = i.member_id LEFT JOIN staff s ON s.id = m.log_by"
            + " WHERE i.deleted = 0 AND m.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "m.org_id");

    /** A value of member m's latest live bill of a plan type. */
    private static String latest(String value, String type) {
        return "SELECT " + value + " FROM invoice i WHERE i.member_id = m.id AND i.plan_type = '" + type + "' AND i.deleted = 0"
                + " ORDER BY i.id DESC FETCH FIRST 1 ROW ONLY";
    }

    static void register(GymServer server) {
        server.on("view_member.php", MemberPaths::viewMember);
        server.on("search_member.php", r -> r.server().rows(GYM_ROWS + where(r.p("type")) + " AND (LOWER(m.name) LIKE ? OR m.phone LIKE ?"
                + " OR m.mem_id = ?) ORDER BY m.name", r.p("gymid"), StartPaths.orgs(r), "%" + r.p("keyword").toLowerCase() + "%",
                "%" + r.p("keyword") + "%", r.p("keyword")));
        server.on("expmember_drange.php", r -> r.server().rows(GYM_ROWS + " AND m.expiry_date BETWEEN ? AND ? ORDER BY m.expiry_date, m.name",
                r.p("gymid"), StartPaths.orgs(r), r.p("date1"), r.p("date2")));
        server.on("due_amount_reminder.php", r -> r.server().rows(GYM_ROWS + " AND m.due_amount > 0 AND m.due_date <= CURRENT_DATE ORDER BY m.name",
                r.p("gymid"), StartPaths.orgs(r)));
        server.on("update_member.php", MemberPaths::updateMember);
        server.on("delete_addon.php", r -> {
            Map<String, String> bill = r.server().row("SELECT * FROM invoice WHERE invoice_no = ? AND gym_id = ? AND plan_type <> 'Gym'",
                    r.p("delete"), r.p("gymid"));
            if (bill == null) {
                return GymServer.refusal("Add-on not found");
            }
            r.server().update("UPDATE invoice SET deleted = 1 WHERE id = ?", bill.get("id"));
            refreshDue(r.server(), bill.get("member_id"));
            return GymServer.result(true, "Add-on deleted successfully");
        });
        server.on("freeze_member.php", MemberPaths::freeze);
        server.on("freeze_end.php", MemberPaths::unfreeze);
        server.on("extra_days.php", MemberPaths::giftDays);
        server.on("comp_history.php", r -> r.server().rows("SELECT g.id, g.days, g.old_date, g.new_date,"
                + " FORMATDATETIME(g.date_time, 'yyyy-MM-dd HH:mm:ss') AS date_time, COALESCE(s.name, '') AS log_name, g.viewed AS view"
                + " FROM gift_days g LEFT JOIN staff s ON s.id = g.log_by WHERE g.member_id = ? ORDER BY g.id DESC", r.p("member_id")));
        // A plan of a limited number of passes answers those left after the visits on its bill (PT sessions when a
        // trainer's booking holds the bill); tp_id is that booking.
        server.on("my_plan.php", r -> r.server().rows("SELECT i.id, i.plan_name, i.start_date, i.expiry_date AS end_date, i.invoice_no,"
                + " i.tax_include, i.plan_amt AS plan_amount, " + PAID + " AS paid_amount, i.enrollment_fee, i.tax_amount, i.discount_amount,"
                + " i.trainer_name, i.plan_id, b.trainer_id, b.id AS tp_id, CASE WHEN pl.pass_allowns > 0 THEN pl.pass_allowns - CASE WHEN b.id IS NULL"
                + " THEN (SELECT COUNT(DISTINCT a.att_date) FROM attendance a WHERE a.inv_no = i.invoice_no)"
                + " ELSE (SELECT COUNT(*) FROM pt_attendance t WHERE t.inv_no = i.invoice_no) END END AS pass_left"
                + " FROM invoice i LEFT JOIN plan pl ON pl.id = i.plan_id LEFT JOIN pt_booking b ON b.invoice_no = i.invoice_no"
                + " WHERE i.member_id = ? AND i.gym_id = ? AND i.deleted = 0 AND " + planType(r.p("type"))
                + " ORDER BY i.id DESC", r.p("member_id"), r.p("gymid")));
        server.on("view_mem_invs.php", r -> r.server().rows("SELECT i.id, i.entry_date AS bill_date, i.invoice_no, " + PAID + " AS paid_amount"
                + " FROM invoice i WHERE i.member_id = ? AND i.gym_id = ? AND i.deleted = 0 AND " + planType(r.p("type")) + " ORDER BY i.id DESC",
                r.p("id"), r.p("gymid")));
        server.on("member_invoice.php", r -> r.server().rows("SELECT i.id, m.mem_id, i.org_id AS gym_id, i.entry_date, i.tax_include, i.invoice_no,"
                + " i.plan_name, i.plan_amt, i.enrollment_fee, i.tax_amount, i.discount_amount, " + PAID + " AS paid_amount, i.plan_type"
                + " FROM invoice i JOIN member m ON m.id = i.member_id WHERE i.member_id = ? AND i.gym_id = ? AND i.deleted = 0 ORDER BY i.id DESC",
                r.p("id"), r.p("gymid")));
        server.on("view_orderbill.php", r -> {
            Map<String, Object> bill = bill(r.server(), r.p("invoice_no"), r.p("gymid"));
            return bill == null ? GymServer.result(false, "Invoice not found") : bill;
        });
        server.on("view_receipt.php", r -> r.server().rows("SELECT p.id, p.invoice_no, p.paid_on AS date, p.amount, p.mode AS pay_mode"
                + " FROM payment p WHERE p.member_id = ? AND p.gym_id = ? AND (? = '' OR p.invoice_no = ?) ORDER BY p.id",
                r.p("member_id"), r.p("gymid"), r.p("invoice_no"), r.p("invoice_no")));
        server.on("add_payment.php", MemberPaths::addPayment);
        server.on("delete_payment.php", r -> {
            Map<String, String> payment = r.server().row("SELECT * FROM payment WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid"));
            if (payment == null) {
                return GymServer.refusal("Payment not found");
            }
            r.server().update("DELETE FROM payment WHERE id = ?", payment.get("id"));
            refreshDue(r.server(), payment.get("member_id"));
            return GymServer.result(true, "Payment deleted successfully");
        });
        server.on("renew_plan.php", r -> sell(r, "Gym"));
        server.on("add_addon.php", r -> sell(r, ""));
        server.on("upgrade_plan.php", MemberPaths::upgrade);
        server.on("next_mem_id.php", r -> {
            Map<String, String> org = r.server().row("SELECT * FROM org WHERE id = ? AND gym_id = ?", r.p("org_id"), r.p("gymid"));
            if (org == null) {
                return GymServer.result(false, "Select a single gym");
            }
            Map<String, Object> answer = GymServer.result(true, "");
            answer.put("next_mem_id", r.server().value("SELECT COALESCE(MAX(id), 0) + 1 FROM member"));
            answer.put("next_gym_mem_id", r.server().value("SELECT COALESCE(MAX(CAST(mem_id AS INT)), 0) + 1 FROM member WHERE org_id = ?"
                    + " AND REGEXP_LIKE(mem_id, '^[0-9]+$')", org.get("id")));
            answer.put("enrollment", org.get("enrollment_fee"));
            answer.put("transfer", org.get("transfer_fee"));
            return answer;
        });
        server.on("mid_verify.php", r -> r.server().row("SELECT id FROM member WHERE org_id = ? AND mem_id = ?", r.p("org_id"), r.p("mem_id")) == null
                ? GymServer.result(true, "Member ID is available") : GymServer.refusal("Member ID already exists"));
        server.on("add_member.php", MemberPaths::addMember);
        server.on("edit_member.php", MemberPaths::editMember);
        server.on("member_ledger.php", r -> r.server().rows("SELECT i.member_id, i.invoice_no, i.entry_date, i.id, COALESCE(p.mode, '') AS payment_method,"
                + " COALESCE(p.cheque_no, '') AS cheque_no, COALESCE(p.bank_name, '') AS bank_name, COALESCE(p.cheque_date, '') AS cheque_date,"
                + " COALESCE(p.card_no, '') AS card_no, COALESCE(p.card_transaction_detail, '') AS card_transaction_detail,"
                + " COALESCE(p.online_payment_method, '') AS online_payment_method, COALESCE(p.transaction_detail, '') AS transaction_detail,"
                + " i.tax_id, i.tax_amount, i.discount, i.discount_type, i.enrollment_fee, i.expiry_date_pt, i.start_date, i.expiry_date, i.reminder_date,"
                + " " + PAID + " AS paid_amount, i.plan_amt AS amount, i.tax_include FROM invoice i LEFT JOIN payment p ON p.id ="
                + " (SELECT MIN(q.id) FROM payment q WHERE q.invoice_no = i.invoice_no) WHERE i.invoice_no IN (?, ?) AND i.gym_id = ? AND i.org_id = ?"
                + " ORDER BY i.id", r.p("receipt_no"), r.p("receipt_pt"), r.p("gymid"), r.p("org_id")));
        server.on("otp_verify.php", r -> {
            Map<String, String> member = r.server().row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("member_id"), r.p("gymid"));
            if (member == null) {
                return GymServer.refusal("Member not found");
            }
            if (r.p("type").equals("resend")) {
                Map<String, Object> answer = GymServer.result(true, "OTP sent successfully");
                answer.put("otp", newOtp(r.server(), member.get("id")));
                return answer;
            }
            if (member.get("otp").isEmpty() || !member.get("otp").equals(r.p("otp"))) {
                return GymServer.refusal("Invalid OTP");
            }
            r.server().update("UPDATE member SET verify = '1', otp = '' WHERE id = ?", member.get("id"));
            return GymServer.result(true, "Mobile number verified");
        });
        server.on("sync_member.php", r -> r.server().row("SELECT id FROM member WHERE id = ? AND gym_id = ? AND org_id = ?", r.p("member_id"),
                r.p("gymid"), r.p("org_id")) == null ? GymServer.result(false, "Member not found") : GymServer.result(true, "Member synced successfully"));
        server.on("switch.php", r -> move(r, false));
        server.on("transfer.php", r -> move(r, true));
    }


    /** The SQL condition on i.plan_type for a my_plan / view_mem_invs type (gym or pt). */
    private static String planType(String type) {
        return type.equalsIgnoreCase("pt") ? "i.plan_type IN ('PT', 'groupx')" : "i.plan_type = 'Gym'";
    }

    /** The SQL condition on a member for a list type (live, expired, inactive; anything else is every member). */
    private static String where(String type) {
        switch (type.toLowerCase()) {
            case "live":
                return " AND m.status = 'active' AND m.expiry_date >= CURRENT_DATE";
            case "expired":
            case "inactive":
                return " AND m.expiry_date < CURRENT_DATE";
            case "vip":
                return " AND m.mem_type = 'vip'";
            case "block":
                return " AND m.status = 'block'";
            case "othmem":
                return " AND m.status = 'active'";
            default:
                return "";
        }
    }

    private static Object viewMember(GymServer.Request r) throws Exception {
        String type = r.p("type");
        Object orgs = StartPaths.orgs(r);
        if (type.matches("(?i)PT|PTEXP|groupx|groupxexp")) {
            return r.server().rows(ADDON_ROWS + " AND i.plan_type = ? AND i.expiry_date " + (type.toLowerCase().endsWith("exp") ? "<" : ">=")
                    + " CURRENT_DATE ORDER BY m.name", r.p("gymid"), orgs, type.toLowerCase().startsWith("pt") ? "PT" : "groupx");
        }
        String sql = GYM_ROWS + where(type) + " ORDER BY m.name";
        if (r.p("page").isEmpty()) {
            return r.server().rows(sql, r.p("gymid"), orgs);
        }
        return r.server().rows(sql + " LIMIT ? OFFSET ?", r.p("gymid"), orgs, PAGE, (Integer.parseInt(r.p("page")) - 1) * PAGE);
    }

    private static Object updateMember(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (!r.p("block").isEmpty()) {
            return s.update("UPDATE member SET status = 'block', blocked_on = CURRENT_DATE WHERE id = ? AND gym_id = ?", r.p("block"), r.p("gymid")) == 1
                    ? GymServer.result(true, "Member blocked successfully") : GymServer.refusal("Member not found");
        }
        if (!r.p("unblock").isEmpty()) {
            return s.update("UPDATE member SET status = 'active', blocked_on = NULL WHERE id = ? AND gym_id = ?", r.p("unblock"), r.p("gymid")) == 1
                    ? GymServer.result(true, "Member unblocked successfully") : GymServer.refusal("Member not found");
        }
        String id = r.p("delete");
        if (s.row("SELECT id FROM member WHERE id = ? AND gym_id = ?", id, r.p("gymid")) == null) {
            return GymServer.refusal("Member not found");
        }
        s.update("DELETE FROM payment WHERE member_id = ?", id);
        s.update("DELETE FROM invoice WHERE member_id = ?", id);
        s.update("DELETE FROM gift_days WHERE member_id = ?", id);
        s.update("DELETE FROM member_freeze WHERE member_id = ?", id);
        s.update("DELETE FROM member WHERE id = ?", id);
        return GymServer.result(true, "Member deleted successfully");
    }

    /** Sets the member's due to the sum of the dues of its live bills. */
    static void refreshDue(GymServer s, Object memberId) throws Exception {
        s.update("UPDATE member SET due_amount = COALESCE((SELECT SUM(" + TOTAL + " - " + PAID + ") FROM invoice i"
                + " WHERE i.member_id = member.id AND i.deleted = 0), 0) WHERE id = ?", memberId);
    }

    private static Object freeze(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid"));
        if (member == null || member.get("expiry_date").isEmpty() || member.get("expiry_date").equals(FROZEN)) {
            return GymServer.refusal(member == null ? "Member not found" : "Member has no plan to freeze");
        }
        LocalDate from = LocalDate.parse(r.p("f_date"));
        LocalDate expiry = LocalDate.parse(member.get("expiry_date"));
        if (from.isAfter(expiry)) {
            return GymServer.refusal("Freeze date is after the expiry date");
        }
        long left = ChronoUnit.DAYS.between(from, expiry);
        s.update("INSERT INTO member_freeze (member_id, f_date, old_expiry, days_left, log_by) VALUES (?, ?, ?, ?, ?)",
                member.get("id"), from, expiry, left, r.p("log_by"));
        s.update("UPDATE member SET expiry_date = DATE '" + FROZEN + "', freeze_date = ?, freeze_left = ? WHERE id = ?", from, left, member.get("id"));
        Map<String, Object> answer = GymServer.result(true, "Member frozen successfully");
        answer.put("left_days", String.valueOf(left));
        return answer;
    }

    private static Object unfreeze(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid"));
        if (member == null || !member.get("expiry_date").equals(FROZEN)) {
            return GymServer.refusal(member == null ? "Member not found" : "Member is not frozen");
        }
        LocalDate end = LocalDate.parse(r.p("f_end"));
        String newExpiry = end.plusDays(Long.parseLong(member.get("freeze_left"))).toString();
        s.update("UPDATE member_freeze SET f_end = ?, new_expiry = ? WHERE member_id = ? AND f_end IS NULL", end, newExpiry, member.get("id"));
        s.update("UPDATE member SET expiry_date = ?, freeze_date = NULL, freeze_left = NULL WHERE id = ?", newExpiry, member.get("id"));
        Map<String, Object> answer = GymServer.result(true, "Member unfrozen successfully");
        answer.put("new_exp", newExpiry);
        return answer;
    }

    private static Object giftDays(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("member_id"), r.p("gymid"));
        if (member == null || member.get("expiry_date").isEmpty() || member.get("expiry_date").equals(FROZEN) || !r.p("com_day").matches("\\d+")) {
            return GymServer.refusal(member == null ? "Member not found" : "Days cannot be added");
        }
        LocalDate old = LocalDate.parse(member.get("expiry_date"));
        LocalDate now = old.plusDays(Long.parseLong(r.p("com_day")));
        s.update("INSERT INTO gift_days (member_id, days, old_date, new_date, log_by) VALUES (?, ?, ?, ?, ?)",
                member.get("id"), r.p("com_day"), old, now, r.p("log_by"));
        s.update("UPDATE member SET expiry_date = ? WHERE id = ?", now, member.get("id"));
        s.update("UPDATE invoice SET expiry_date = ? WHERE id = (SELECT MAX(id) FROM invoice WHERE member_id = ?"
                + " AND plan_type = 'Gym' AND deleted = 0)", now, member.get("id"));
        return GymServer.result(true, r.p("com_day") + " days added successfully");
    }

    /** A payment on an invoice (action add), or a correction of an invoice's first payment (action edit). */
    private static Object addPayment(GymServer.Request r) throws Exception {
        if (r.p("plan_type").equals("inventory")) {
            return InventoryPaths.posPayment(r);
        }
        GymServer s = r.server();
        if (!r.p("paid_amount").matches("\\d+(\\.\\d+)?")) {
            return GymServer.refusal("Enter Paid Amount");
        }
        String invoiceNo = r.p("invoice_no").isEmpty() && r.p("invoice_id").matches("\\d+") ? "INV" + r.p("invoice_id") : r.p("invoice_no");
        Map<String, String> bill = s.row("SELECT i.*, " + TOTAL + " - " + PAID + " AS due FROM invoice i WHERE i.invoice_no = ? AND i.gym_id = ?",
                invoiceNo, r.p("gymid"));
        if (bill == null) {
            return GymServer.refusal("Invoice not found");
        }
        if (r.p("action").equals("edit")) {
            String first = s.value("SELECT MIN(id) FROM payment WHERE invoice_no = ?", invoiceNo);
            if (first.isEmpty()) {
                return GymServer.refusal("No payment to edit");
            }
            s.update("UPDATE payment SET amount = ?, paid_on = ?, mode = ?, details = ? WHERE id = ?", r.p("paid_amount"),
                    r.p("entry_date"), r.p("payment_method"), r.p("details"), first);
        } else {
            if (Double.parseDouble(r.p("paid_amount")) > Double.parseDouble(bill.get("due"))) {
                return GymServer.refusal("Paid Amount is more than Due Amount");
            }
            pay(s, bill, r.p("paid_amount"), r);
        }
        refreshDue(s, bill.get("member_id"));
        return GymServer.result(true, "Payment saved successfully");
    }

    /** Stores a payment on the bill with the payment details of the request. */
    static void pay(GymServer s, Map<String, String> bill, String amount, GymServer.Request r) throws Exception {
        if (amount.isEmpty() || Double.parseDouble(amount) == 0) {
            return;
        }
        s.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, mode, invoice_no, entry_id, details, cheque_no, bank_name,"
                + " cheque_date, card_no, card_transaction_detail, online_payment_method, transaction_detail, log_by)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", bill.get("gym_id"), bill.get("org_id"), bill.get("member_id"), amount,
                r.p("entry_date").isEmpty() ? GymServer.today() : r.p("entry_date"), r.p("payment_method").isEmpty() ? "Cash" : r.p("payment_method"),
                bill.get("invoice_no"), r.p("entry_id"), r.p("details"), r.p("cheque_no"), r.p("bank_name"), r.p("cheque_date"), r.p("card_no"),
                r.p("card_transaction_detail"), r.p("online_payment_method"), r.p("transaction_detail"), r.p("log_by"));
    }

    /**
     * Stores a bill and answers it as its row. values: plan_type, plan_id, plan_name, start_date, expiry_date, expiry_date_pt,
     * plan_amt, enrollment_fee, discount_type, discount, discount_amount, tax_id, tax_include, tax_amount, reminder_date.
     */
    static Map<String, String> invoice(GymServer s, Object gym, Object org, Object member, Map<String, String> values, Object logBy) throws Exception {
        s.update("INSERT INTO invoice (gym_id, org_id, member_id, plan_type, plan_id, plan_name, start_date, expiry_date, expiry_date_pt, plan_amt,"
                + " enrollment_fee, discount_type, discount, discount_amount, tax_id, tax_include, tax_amount, reminder_date, entry_date, log_by)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", gym, org, member, values.get("plan_type"),
                blank(values.get("plan_id")), values.getOrDefault("plan_name", ""), blank(values.get("start_date")), blank(values.get("expiry_date")),
                blank(values.get("expiry_date_pt")), number(values.get("plan_amt")), number(values.get("enrollment_fee")),
                values.getOrDefault("discount_type", ""), number(values.get("discount")), number(values.get("discount_amount")),
                values.getOrDefault("tax_id", ""), "1".equals(values.get("tax_include")) ? "1" : "0", number(values.get("tax_amount")),
                blank(values.get("reminder_date")), values.getOrDefault("entry_date", GymServer.today()), logBy);
        String id = s.value("SELECT MAX(id) FROM invoice WHERE member_id = ?", member);
        s.update("UPDATE invoice SET invoice_no = 'INV' || id WHERE id = ?", id);
        return s.row("SELECT * FROM invoice WHERE id = ?", id);
    }

    private static Object blank(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String number(String value) {
        return value == null || !value.matches("-?\\d+(\\.\\d+)?") ? "0" : value;
    }

    /** A plan (the plan table: id, plan_name, duo, price, plan_type), or null when there is none. */
    static Map<String, String> plan(GymServer s, String id) throws Exception {
        return id.matches("\\d+") ? s.row("SELECT * FROM plan WHERE id = ?", id) : null;
    }

    /** Renews the gym plan (kind "Gym") or adds an add-on of the plan's own type (kind ""), with what is paid now. */
    private static Object sell(GymServer.Request r, String kind) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("member_id"), r.p("gymid"));
        Map<String, String> plan = plan(s, r.p("plan_id"));
        if (member == null || plan == null) {
            return GymServer.refusal(member == null ? "Member not found" : "Plan not found");
        }
        // an add-on is a Group X class when its plan says so (type or name), else personal training
        String type = kind.isEmpty() ? ((plan.get("plan_type") + plan.get("plan_name")).toLowerCase().replace(" ", "").contains("groupx") ? "groupx" : "PT") : kind;
        Map<String, String> values = new LinkedHashMap<>();
        values.put("plan_type", type);
        values.put("plan_id", plan.get("id"));
        values.put("plan_name", plan.get("plan_name"));
        values.put("start_date", r.p("start_date"));
        values.put("expiry_date", r.p("expiry_date"));
        values.put("plan_amt", r.p("amount"));
        Map<String, String> bill = invoice(s, member.get("gym_id"), member.get("org_id"), member.get("id"), values, r.p("log_by"));
        pay(s, bill, r.p("paid_amount"), r);
        if (type.equals("Gym")) {
            s.update("UPDATE member SET plan_id = ?, plan_name = ?, start_date = ?, expiry_date = ? WHERE id = ?", plan.get("id"),
                    plan.get("plan_name"), r.p("start_date"), r.p("expiry_date"), member.get("id"));
        }
        refreshDue(s, member.get("id"));
        return GymServer.result(true, (type.equals("Gym") ? "Plan renewed" : "Add-on added") + " successfully");
    }

    /** Moves the member's current gym bill (or, for plan_type PT / groupx, its latest add-on) to another plan. */
    private static Object upgrade(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String type = r.p("plan_type").toLowerCase().startsWith("pt") ? "PT" : r.p("plan_type").toLowerCase().startsWith("groupx") ? "groupx" : "Gym";
        Map<String, String> bill = s.row("SELECT * FROM invoice WHERE member_id = ? AND gym_id = ? AND plan_type = ? AND deleted = 0"
                + " ORDER BY id DESC LIMIT 1", r.p("member_id"), r.p("gymid"), type);
        Map<String, String> plan = plan(s, r.p("plan_id"));
        if (bill == null || plan == null) {
            return GymServer.refusal(bill == null ? "No plan to upgrade" : "Plan not found");
        }
        s.update("UPDATE invoice SET plan_id = ?, plan_name = ?, start_date = ?, expiry_date = ?, plan_amt = ? WHERE id = ?", plan.get("id"),
                plan.get("plan_name"), r.p("start_date"), r.p("expiry_date"), number(r.p("amount")), bill.get("id"));
        pay(s, bill, r.p("paid_amount"), r);
        if (type.equals("Gym")) {
            s.update("UPDATE member SET plan_id = ?, plan_name = ?, start_date = ?, expiry_date = ? WHERE id = ?", plan.get("id"),
                    plan.get("plan_name"), r.p("start_date"), r.p("expiry_date"), bill.get("member_id"));
        }
        refreshDue(s, bill.get("member_id"));
        return GymServer.result(true, "Plan upgraded successfully");
    }

    /** The bill values that a form sends (discount_amount worked out from the discount when the form sends none). */
    private static Map<String, String> billValues(GymServer.Request r, String planAmount) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("plan_type", "Gym");
        values.put("plan_amt", planAmount);
        for (String key : new String[]{"plan_id", "start_date", "expiry_date", "expiry_date_pt", "enrollment_fee", "discount_type", "discount",
                "tax_include", "tax_amount", "reminder_date"}) {
            values.put(key, r.p(key));
        }
        values.put("tax_id", r.p("tax_id").isEmpty() ? r.p("tax_string") : r.p("tax_id"));
        String discount = number(r.p("discount"));
        values.put("discount_amount", !r.p("discount_amount").isEmpty() ? r.p("discount_amount") : r.p("discount_type").equals("percent")
                ? amount(Double.parseDouble(number(planAmount)) * Double.parseDouble(discount) / 100) : r.p("discount_type").equals("amount") ? discount : "0");
        values.put("entry_date", r.p("entry_date").isEmpty() ? (r.p("date").isEmpty() ? GymServer.today() : r.p("date")) : r.p("entry_date"));
        return values;
    }

    /**
     * The plan amount of an add: the app sends the taxable amount, which for tax included is the total without its tax, so
     * the plan's own price is got back from the total.
     */
    private static String planAmount(GymServer.Request r) {
        if (!"1".equals(r.p("tax_include"))) {
            return number(r.p("amount"));
        }
        return amount(Double.parseDouble(number(r.p("amount"))) + Double.parseDouble(number(r.p("tax_amount")))
                - Double.parseDouble(number(r.p("enrollment_fee"))) + Double.parseDouble(number(r.p("discount_amount"))));
    }

    /** The personal fields of the add and edit forms, as member columns and their values. */
    private static Object[][] personal(GymServer.Request r) {
        return new Object[][]{{"name", r.p("member_name")}, {"address", r.p("member_address")}, {"dob", blank(r.p("dob"))},
                {"gender", r.p("gender")}, {"phone", r.p("cell_phone")}, {"home_phone", r.p("home_phone")}, {"email", r.p("gmail")},
                {"anniversary", blank(r.p("marriage_anniversary"))}, {"uid", r.p("uid")}, {"company_name", r.p("company_name")},
                {"comp_gst", r.p("comp_gst")}, {"remark", r.p("remark")}, {"batch", r.p("batch")}, {"referred", r.p("referred")},
                {"mem_type", r.p("vip").equals("VIP") ? "vip" : "gym"}};
    }

    /** Stores the photo and the three documents that the form sends (Base64, or "blank" for one removed). */
    private static void files(GymServer s, GymServer.Request r, String id) throws Exception {
        if (!r.p("image").isEmpty()) {
            boolean blank = r.p("image").equals("blank");
            s.update("UPDATE member SET image = ?, photo = ? WHERE id = ?", blank ? "" : id + ".png", blank ? null : r.p("image"), id);
        }
        for (String doc : new String[]{"id1", "id2", "id3"}) {
            if (!r.p(doc).isEmpty()) {
                s.update("UPDATE member SET " + doc + " = ? WHERE id = ?", r.p(doc).equals("blank") ? "" : id + "-" + doc + ".jpg", id);
            }
        }
    }

    private static Object addMember(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> org = s.row("SELECT * FROM org WHERE id = ? AND gym_id = ?", r.p("org_id"), r.p("gymid"));
        if (org == null || r.p("member_name").isEmpty()) {
            return GymServer.refusal(org == null ? "Select a single gym" : "Enter Member Name");
        }
        if (s.row("SELECT id FROM member WHERE org_id = ? AND mem_id = ?", org.get("id"), r.p("mem_id")) != null) {
            return GymServer.refusal("Member ID already exists");
        }
        Map<String, String> plan = r.p("vip").equals("VIP") ? null : plan(s, r.p("plan_id"));
        if (!r.p("vip").equals("VIP") && plan == null) {
            // a booking (Add Booking) names no plan, only the amount that it bills
            if (!r.p("plan_id").isEmpty() || r.p("amount").isEmpty()) {
                return GymServer.refusal("Select Plan");
            }
            plan = new LinkedHashMap<>();
            plan.put("plan_name", "Booking");
        }
        s.update("INSERT INTO member (gym_id, org_id, mem_id, name, log_by) VALUES (?, ?, ?, ?, ?)", r.p("gymid"), org.get("id"), r.p("mem_id"),
                r.p("member_name"), r.p("log_by"));
        String id = s.value("SELECT MAX(id) FROM member");
        for (Object[] field : personal(r)) {
            s.update("UPDATE member SET " + field[0] + " = ? WHERE id = ?", field[1], id);
        }
        files(s, r, id);
        if (plan == null) {
            return GymServer.result(true, "Member added successfully");
        }
        Map<String, String> values = billValues(r, planAmount(r));
        values.put("plan_name", plan.get("plan_name"));
        values.put("entry_date", r.p("date").isEmpty() ? GymServer.today() : r.p("date"));
        Map<String, String> bill = invoice(s, r.p("gymid"), org.get("id"), id, values, r.p("log_by"));
        pay(s, bill, number(r.p("paid_amount")), r);
        s.update("UPDATE member SET plan_id = ?, plan_name = ?, start_date = ?, expiry_date = ?, due_date = ? WHERE id = ?", plan.get("id"),
                plan.get("plan_name"), blank(r.p("start_date")), blank(r.p("expiry_date")), blank(r.p("reminder_date")), id);
        refreshDue(s, id);
        Map<String, Object> answer = bill(s, bill.get("invoice_no"), r.p("gymid"));
        answer.put("mem_id", r.p("mem_id"));
        answer.put("member_id", id); // otp_verify.php finds the member by this id (the bill's member_id is mem_id)
        answer.put("msg", "Member added successfully");
        if (s.value("SELECT member_otp FROM gym WHERE id = ?", r.p("gymid")).equals("1")) {
            answer.put("otp", newOtp(s, id));
        }
        return answer;
    }

    /** Stores a new 6-digit code on the member, to check its mobile (otp_verify.php); answers it. */
    private static String newOtp(GymServer s, String id) throws Exception {
        String otp = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        s.update("UPDATE member SET otp = ? WHERE id = ?", otp, id);
        return otp;
    }

    private static Object editMember(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        Map<String, String> member = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("edit"), r.p("gymid"));
        if (member == null) {
            return GymServer.refusal("Member not found");
        }
        String newId = r.p("newmemid").isEmpty() ? member.get("mem_id") : r.p("newmemid");
        if (s.row("SELECT id FROM member WHERE org_id = ? AND mem_id = ? AND id <> ?", member.get("org_id"), newId, member.get("id")) != null) {
            return GymServer.refusal("Member ID already exists");
        }
        s.update("UPDATE member SET mem_id = ? WHERE id = ?", newId, member.get("id"));
        for (Object[] field : personal(r)) {
            s.update("UPDATE member SET " + field[0] + " = ? WHERE id = ?", field[1], member.get("id"));
        }
        files(s, r, member.get("id"));
        return GymServer.result(true, "Member updated successfully");
    }

    /**
     * A switch (the member moves to the branch org_id) or a transfer (the member's plan moves to member_id from entry_date
     * to the old expiry, and the old member's plan ends the day before); either way a bill of plan_amt with what is paid.
     */
    private static Object move(GymServer.Request r, boolean transfer) throws Exception {
        GymServer s = r.server();
        Map<String, String> from = s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p(transfer ? "old_memberid" : "member_id"), r.p("gymid"));
        Map<String, String> to = transfer ? s.row("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.p("member_id"), r.p("gymid"))
                : s.row("SELECT * FROM org WHERE id = ? AND gym_id = ?", r.p("org_id"), r.p("gymid"));
        if (from == null || to == null || (transfer ? to.get("id").equals(from.get("id")) : to.get("id").equals(from.get("org_id")))) {
            return GymServer.refusal(transfer ? "Select another member" : "Select another gym");
        }
        Map<String, String> values = billValues(r, number(r.p("plan_amt")));
        values.put("plan_name", (transfer ? "Transfer: " : "Switch: ") + from.get("plan_name"));
        values.put("plan_id", from.get("plan_id"));
        values.put("start_date", values.get("entry_date"));
        values.put("expiry_date", from.get("expiry_date"));
        String member = transfer ? to.get("id") : from.get("id");
        if (transfer) {
            s.update("UPDATE member SET plan_id = ?, plan_name = ?, start_date = ?, expiry_date = ? WHERE id = ?", blank(from.get("plan_id")),
                    from.get("plan_name"), values.get("entry_date"), blank(from.get("expiry_date")), member);
            s.update("UPDATE member SET expiry_date = ? WHERE id = ?", LocalDate.parse(values.get("entry_date")).minusDays(1), from.get("id"));
        } else {
            s.update("UPDATE member SET org_id = ? WHERE id = ?", to.get("id"), member);
        }
        Map<String, String> bill = invoice(s, r.p("gymid"), transfer ? to.get("org_id") : to.get("id"), member, values, r.p("log_by"));
        pay(s, bill, number(r.p("paid_amount")), r);
        refreshDue(s, member);
        return GymServer.result(true, transfer ? "Membership transferred successfully" : "Membership switched successfully");
    }

    /** An invoice as a bill: the gym's header, the member, the plan and the sums; null when there is no such invoice. */
    static Map<String, Object> bill(GymServer s, String invoiceNo, String gymId) throws Exception {
        Map<String, String> row = s.row("SELECT i.*, " + TOTAL + " AS total, " + PAID + " AS paid, m.mem_id, m.name, m.address AS member_address,"
                + " m.phone AS cell_phone, m.email AS gmail, m.company_name, m.comp_gst, o.name AS org_name, o.logo, o.gst_no, o.address,"
                + " o.city, o.state, o.email, o.phone, o.website, o.terms FROM invoice i JOIN member m ON m.id = i.member_id"
                + " JOIN org o ON o.id = i.org_id WHERE i.invoice_no = ? AND i.gym_id = ?", invoiceNo, gymId);
        if (row == null) {
            return null;
        }
        double taxable = Double.parseDouble(row.get("total")) - Double.parseDouble(row.get("tax_amount"));
        Map<String, Object> answer = GymServer.result(true, "");
        String[][] keys = {{"invoice_no", "invoice_no"}, {"member_name", "name"}, {"member_address", "member_address"},
                {"cell_phone", "cell_phone"}, {"gmail", "gmail"}, {"comp_name", "company_name"}, {"comp_gst", "comp_gst"},
                {"org_name", "org_name"}, {"org_logo", "logo"}, {"gst_no", "gst_no"}, {"address", "address"}, {"city", "city"},
                {"state", "state"}, {"email", "email"}, {"phone", "phone"}, {"website", "website"}, {"date", "entry_date"},
                {"member_id", "mem_id"}, {"program_name", "plan_name"}, {"start_date", "start_date"}, {"expiry_date", "expiry_date"},
                {"amount", "plan_amt"}, {"enrollment_fee", "enrollment_fee"}, {"discount_amount", "discount_amount"}, {"tax_id", "tax_id"},
                {"tax_include", "tax_include"}, {"tax_amount", "tax_amount"}, {"final_amount_debit", "total"},
                {"final_amount_credit", "paid"}, {"terms", "terms"}, {"gym_id", "org_id"}};
        for (String[] key : keys) {
            answer.put(key[0], row.get(key[1]));
        }
        answer.put("address2", "");
        answer.put("surcharge", "0");
        answer.put("taxable_amount", amount(taxable));
        answer.put("due_amount", amount(Double.parseDouble(row.get("total")) - Double.parseDouble(row.get("paid"))));
        answer.put("tc_view", row.get("terms").isEmpty() ? "0" : "1");
        return answer;
    }

    /** A sum as the bills show it: two decimals at most, no trailing zeros. */
    private static String amount(double value) {
        return java.math.BigDecimal.valueOf(Math.round(value * 100) / 100.0).stripTrailingZeros().toPlainString();
    }
}
