/*
 * Part of the backend stand-in (see GymServer): the paths of the gym's masters and enquiries: plans, batches, taxes,
 * customer categories, enquiry types, freebies, enquiries with their follow-up threads, freeze requests and the branch's
 * invoices (the invoice and payment tables are the members' section's; view_receipt.php is MemberPaths').
 */
package com.talvaza.ggmsmultigym.server;

import static com.talvaza.ggmsmultigym.server.StartPaths.IN_ORGS;
import static com.talvaza.ggmsmultigym.server.StartPaths.orgs;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

class PlanPaths {

    /** Rows of view_enquiry.php's full list per page. */
    static final int PAGE_SIZE = 20;

    /** The branches of a list: those the request names, or every branch of the gym when it names none. */
    private static final String LISTED = "(? = '' OR " + IN_ORGS + ")";

    static void register(GymServer server) {
        server.on("view_plan.php", PlanPaths::viewPlan);
        server.on("add_plan.php", PlanPaths::addPlan);
        server.on("batch_list.php", r -> r.server().rows("SELECT b.id, b.batch, b.b_limit, b.from_time, b.to_time,"
                + " b.b_limit - (SELECT COUNT(*) FROM member m WHERE m.batch = CAST(b.id AS VARCHAR) AND (m.expiry_date IS NULL"
                + " OR m.expiry_date >= CURRENT_DATE)) AS available FROM batch b WHERE b.gym_id = ? AND " + LISTED.replace("org_id", "b.org_id")
                + " ORDER BY b.from_time, b.id", r.p("gymid"), orgs(r), orgs(r)));
        server.on("view_tax.php", r -> r.server().rows("SELECT id, tax, percentage FROM tax WHERE gym_id = ? AND " + LISTED
                + " ORDER BY id", r.p("gymid"), orgs(r), orgs(r)));
        server.on("view_cust_cat.php", r -> r.server().rows("SELECT id, name FROM cust_cat WHERE gym_id = ? AND " + LISTED
                + " ORDER BY name", r.p("gymid"), orgs(r), orgs(r)));
        server.on("view_enquiry_type.php", r -> r.server().rows("SELECT id, name FROM enquiry_type WHERE gym_id = ? AND " + LISTED
                + " ORDER BY name", r.p("gymid"), orgs(r), orgs(r)));
        // type planview: the freebies given with one plan; type view: every freebie of the gym's plans.
        server.on("freebies.php", r -> r.server().rows("SELECT f.id, f.freebies_name, p.plan_name FROM freebie f JOIN plan p ON p.id = f.plan_id"
                + " WHERE f.gym_id = ? AND (? <> 'planview' OR CAST(f.plan_id AS VARCHAR) = ?) AND " + LISTED.replace("org_id", "p.org_id")
                + " ORDER BY p.plan_name, f.id", r.p("gymid"), r.p("type"), r.p("plan_id"), orgs(r), orgs(r)));
        server.on("view_enquiry.php", PlanPaths::viewEnquiry);
        server.on("add_enquiry.php", r -> saveEnquiry(r, false));
        server.on("update_enquiry.php", r -> saveEnquiry(r, true));
        server.on("delete_enquiry.php", r -> {
            if (r.server().update("DELETE FROM enquiry WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid")) == 0) {
                return GymServer.refusal("Enquiry not found");
            }
            r.server().update("DELETE FROM enquiry_thread WHERE inq_id = ?", r.p("id"));
            return GymServer.result(true, "Enquiry deleted successfully");
        });
        server.on("add_thread.php", PlanPaths::addThread);
        server.on("view_thread.php", r -> r.server().rows("SELECT id, user_id, inq_id, ifollowup, inq_thread FROM enquiry_thread"
                + " WHERE inq_id = ? AND gym_id = ? ORDER BY id DESC", r.p("inq_id"), r.p("gymid")));
        // A request stays open until its member is frozen (expiry 3000-01-01, as the member list marks it).
        server.on("view_freez_req.php", r -> r.server().rows("SELECT q.id, q.member_id, m.mem_id, m.name AS member_name, q.f_date, q.reason"
                + " FROM freeze_request q JOIN member m ON m.id = q.member_id WHERE q.gym_id = ? AND " + LISTED.replace("org_id", "m.org_id")
                + " AND (m.expiry_date IS NULL OR m.expiry_date <> DATE '3000-01-01') ORDER BY q.f_date, q.id", r.p("gymid"), orgs(r), orgs(r)));
        // Every bill of the branches, newest first; a deleted one stays listed with deleted 1.
        server.on("view_invoice.php", r -> r.server().rows("SELECT i.id, i.entry_date AS date, i.invoice_no, m.name, i.plan_name AS detail,"
                + " COALESCE((SELECT LISTAGG(DISTINCT p.mode, ', ') WITHIN GROUP (ORDER BY p.mode) FROM payment p WHERE p.invoice_no = i.invoice_no), '-') AS payment_mode, "
                + MemberPaths.PAID + " AS paid_amount, i.deleted FROM invoice i JOIN member m ON m.id = i.member_id WHERE i.gym_id = ? AND "
                + LISTED.replace("org_id", "i.org_id") + " ORDER BY i.id DESC", r.p("gymid"), orgs(r), orgs(r)));
        // A deleted bill no longer counts in its member's due.
        server.on("delete_invoice.php", r -> {
            String member = r.server().value("SELECT member_id FROM invoice WHERE id = ? AND gym_id = ? AND deleted = 0", r.p("id"), r.p("gymid"));
            if (member.isEmpty()) {
                return GymServer.refusal("Invoice not found");
            }
            r.server().update("UPDATE invoice SET deleted = 1 WHERE id = ?", r.p("id"));
            MemberPaths.refreshDue(r.server(), member);
            return GymServer.result(true, "Invoice deleted successfully");
        });
    }

    /** The one branch that a form is saved in, or null when it names none (all branches selected). */
    private static String branch(GymServer.Request r) throws Exception {
        String org = r.p("org_id");
        return org.matches("\\d+") && !r.server().value("SELECT id FROM org WHERE id = ? AND gym_id = ?", org, r.p("gymid")).isEmpty()
                ? org : null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** pageType member: the memberships; addon: the add-ons; none: every plan. No plan is an error, as AddMember reads it. */
    private static Object viewPlan(GymServer.Request r) throws Exception {
        List<Map<String, String>> plans = r.server().rows("SELECT id, plan_name, duo, pass_allowns, pt_duo, price FROM plan"
                + " WHERE gym_id = ? AND " + LISTED + " AND (? = '' OR plan_type = ?) ORDER BY plan_name, id",
                r.p("gymid"), orgs(r), orgs(r), r.p("pageType"), r.p("pageType"));
        return plans.isEmpty() ? GymServer.refusal("No Plan Found") : plans;
    }

    private static Object addPlan(GymServer.Request r) throws Exception {
        String org = branch(r);
        if (org == null) {
            return GymServer.refusal("Please select a gym");
        }
        if (r.p("plan_name").isEmpty() || !r.p("duo").matches("[1-9]\\d{0,4}") || !r.p("price").matches("\\d+(\\.\\d{1,2})?")
                || !r.p("pass_allowns").matches("\\d{0,4}") || !r.p("pt_duo").matches("\\d{0,4}")) {
            return GymServer.refusal("Enter a name, the days (more than 0), the price, and whole numbers of passes and PT days");
        }
        if (!r.server().value("SELECT id FROM plan WHERE org_id = ? AND LOWER(plan_name) = LOWER(?)", org, r.p("plan_name")).isEmpty()) {
            return GymServer.refusal("A plan of this name already exists");
        }
        r.server().update("INSERT INTO plan (gym_id, org_id, plan_name, duo, price, pass_allowns, pt_duo) VALUES (?, ?, ?, ?, ?, ?, ?)",
                r.p("gymid"), org, r.p("plan_name"), r.p("duo"), r.p("price"), r.p("pass_allowns").isEmpty() ? "0" : r.p("pass_allowns"),
                r.p("pt_duo").isEmpty() || r.p("pt_duo").matches("0+") ? null : r.p("pt_duo"));
        return GymServer.result(true, "Plan added successfully");
    }

    /**
     * type all: every enquiry, newest first, PAGE_SIZE a page; type today: the open ones whose follow-up is due (today or
     * before, as the dashboard's Today Followup counts them), all at once. last_response is the latest follow-up's text.
     */
    private static Object viewEnquiry(GymServer.Request r) throws Exception {
        boolean today = r.p("type").equals("today");
        int page = r.p("page").matches("[1-9]\\d{0,5}") ? Integer.parseInt(r.p("page")) : 1;
        return r.server().rows("SELECT e.id, e.enquiry_date, e.name, e.phone AS cell_phone, e.address, e.email, e.source, e.status,"
                + " e.plan_id, e.remark, e.followup_date, e.user_id, e.org_id, COALESCE((SELECT t.inq_thread FROM enquiry_thread t"
                + " WHERE t.inq_id = e.id ORDER BY t.id DESC LIMIT 1), '') AS last_response FROM enquiry e WHERE e.gym_id = ? AND "
                + LISTED.replace("org_id", "e.org_id") + (today ? " AND e.status = 'open' AND e.followup_date <= CURRENT_DATE"
                + " ORDER BY e.followup_date, e.id" : " ORDER BY e.enquiry_date DESC, e.id DESC LIMIT ? OFFSET ?"),
                today ? new Object[]{r.p("gymid"), orgs(r), orgs(r)}
                        : new Object[]{r.p("gymid"), orgs(r), orgs(r), PAGE_SIZE, (page - 1) * PAGE_SIZE});
    }

    private static Object saveEnquiry(GymServer.Request r, boolean update) throws Exception {
        String org = branch(r);
        LocalDate followup = r.p("followup_date").isEmpty() ? null : date(r.p("followup_date"));
        if (org == null) {
            return GymServer.refusal("Please select a gym");
        } else if (r.p("name").isEmpty() || !r.p("cell_phone").matches("\\d{10,15}")) {
            return GymServer.refusal("Enter the name and a mobile number of 10 to 15 digits");
        } else if (followup == null && !r.p("followup_date").isEmpty()) {
            return GymServer.refusal("Enter the follow-up date as yyyy-MM-dd");
        }
        if (!update) {
            r.server().update("INSERT INTO enquiry (gym_id, org_id, name, phone, email, address, source, remark, followup_date, user_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("gymid"), org, r.p("name"), r.p("cell_phone"), r.p("email"), r.p("address"),
                    r.p("source"), r.p("remark"), followup, r.p("log_by").isEmpty() ? null : r.p("log_by"));
            return GymServer.result(true, "Enquiry added successfully");
        }
        return r.server().update("UPDATE enquiry SET name = ?, phone = ?, email = ?, address = ?, source = ?, remark = ?, followup_date = ?"
                + " WHERE id = ? AND gym_id = ? AND org_id = ?", r.p("name"), r.p("cell_phone"), r.p("email"), r.p("address"), r.p("source"),
                r.p("remark"), followup, r.p("id"), r.p("gymid"), org) == 1
                ? GymServer.result(true, "Enquiry updated successfully") : GymServer.refusal("Enquiry not found");
    }

    /** A follow-up of enquiry f_id: stored with its next follow-up date, which becomes the enquiry's. */
    private static Object addThread(GymServer.Request r) throws Exception {
        LocalDate next = date(r.p("ifollowup"));
        if (r.p("inq_thread").isEmpty()) {
            return GymServer.refusal("Enter the follow-up");
        } else if (next == null || next.isBefore(LocalDate.now())) {
            return GymServer.refusal("Select the next follow-up date");
        } else if (r.server().update("UPDATE enquiry SET followup_date = ? WHERE id = ? AND gym_id = ?", next, r.p("f_id"), r.p("gymid")) == 0) {
            return GymServer.refusal("Enquiry not found");
        }
        r.server().update("INSERT INTO enquiry_thread (gym_id, inq_id, user_id, inq_thread, ifollowup, ifollowup_time, log_by)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", r.p("gymid"), r.p("f_id"), r.p("u_id").matches("\\d+") ? r.p("u_id") : null,
                r.p("inq_thread"), next, r.p("ifollowuptime"), r.p("log_by").matches("\\d+") ? r.p("log_by") : null);
        return GymServer.result(true, "Follow-up added successfully");
    }
}
