/*
 * Part of the backend stand-in (see GymServer): sales and purchases (pos), products, their categories and units,
 * product assignment to branches, expenses, the due-amount report, home sliders, trainer bookings and the paths of
 * the gym's website (api/...). Stock is not stored: a product's balance is what its purchases brought in less what
 * its sales took out; a bill's paid and due amounts are summed from its payments.
 */
package com.talvaza.ggmsmultigym.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InventoryPaths {

    /** A branch's stock of each product: purchases ("in") less sales ("out"); the branch test is IN_ORGS on e.org_id. */
    private static final String BALANCE = "COALESCE((SELECT SUM(CASE WHEN e.bill_type = 'in' THEN i.qty ELSE -i.qty END)"
            + " FROM pos_item i JOIN pos_entry e ON e.id = i.pos_id WHERE i.product_id = p.id AND "
            + StartPaths.IN_ORGS.replace("org_id", "e.org_id") + "), 0)";

    /** What a bill comes to: the amount less its discount, plus its tax when the tax is not included. */
    private static final String NET = "(e.total - e.discount_amount + CASE WHEN e.tax_include = '1' THEN 0 ELSE e.tax_amount END)";

    static void register(GymServer server) {
        server.on("pos.php", InventoryPaths::pos);
        server.on("product.php", InventoryPaths::product);
        server.on("product_cat.php", InventoryPaths::category);
        server.on("unitapi.php", InventoryPaths::unit);
        server.on("allot_gymid.php", r -> !r.p("table_name").equals("product") ? GymServer.refusal("Unknown table")
                : r.server().update("UPDATE product SET org_ids = ? WHERE id = ? AND gym_id = ?", r.p("gym_id"), r.p("id"), r.p("gymid")) == 1
                ? GymServer.result(true, "Product assigned successfully") : GymServer.refusal("Product not found"));
        server.on("expenses.php", InventoryPaths::expenses);
        server.on("due_rpt.php", InventoryPaths::dues);
        server.on("add_slider.php", InventoryPaths::saveSlider);
        server.on("update_slider.php", InventoryPaths::updateSlider);
        server.on("my_booking.php", r -> list(r.server().rows("SELECT b.id, b.plan_name, b.start_date AS plan_start_date,"
                + " b.expiry_date AS plan_expiry_date, m.name AS member_name, m.mem_id, b.invoice_no, b.plan_amount, b.com_amt"
                + " FROM pt_booking b JOIN member m ON m.id = b.member_id WHERE b.trainer_id = ? ORDER BY b.start_date DESC, b.id DESC",
                r.p("trainer_id"))));
        website(server);
    }


    /** A list, or a refusal when it is empty (the screens show "not found" on a refusal). */
    static Object list(List<Map<String, String>> rows) {
        return rows.isEmpty() ? GymServer.refusal("No data found") : rows;
    }

    /** Whether two comma-wrapped id lists (",1,2,") share an id. */
    static boolean overlap(String ids, String others) {
        for (String id : ids.split(",")) {
            if (!id.isEmpty() && others.contains("," + id + ",")) {
                return true;
            }
        }
        return false;
    }

    /** The branch names of a comma-wrapped id list, comma-joined. */
    static String orgNames(GymServer server, String gym, String ids) throws Exception {
        List<String> names = new ArrayList<>();
        for (Map<String, String> org : server.rows("SELECT name FROM org WHERE gym_id = ? AND "
                + StartPaths.IN_ORGS.replace("org_id", "id") + " ORDER BY id", gym, ids)) {
            names.add(org.get("name"));
        }
        return String.join(",", names);
    }

    static double number(String value) {
        return value.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(value) : 0;
    }

    // ---- pos.php: sales (bill_type "out") and purchases ("in") ----

    private static Object pos(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        switch (r.p("type")) {
            case "view":
                String paid = "COALESCE((SELECT SUM(y.amount) FROM pos_payment y WHERE y.pos_id = e.id), 0)";
                return list(s.rows("SELECT e.id, e.c_name, e.entry_date, e.c_address AS c_addres, e.total AS amount, e.discount_amount,"
                        + " e.tax_amount, " + NET + " AS net_amount, " + paid + " AS paid_amount, " + NET + " - " + paid + " AS due_amount,"
                        + " e.org_id AS gym_id FROM pos_entry e WHERE e.gym_id = ? AND e.bill_type = ? AND "
                        + StartPaths.IN_ORGS.replace("org_id", "e.org_id") + " ORDER BY e.entry_date DESC, e.id DESC",
                        r.p("gymid"), r.p("bill_type"), StartPaths.orgs(r)));
            case "view_payment":
                return list(s.rows("SELECT y.id, y.entry_date, y.amount, y.method FROM pos_payment y JOIN pos_entry e ON e.id = y.pos_id"
                        + " WHERE y.pos_id = ? AND e.gym_id = ? ORDER BY y.entry_date, y.id", r.p("entry_id"), r.p("gymid")));
            case "delete":
                if (s.update("DELETE FROM pos_entry WHERE id = ? AND gym_id = ?", r.p("id"), r.p("gymid")) == 0) {
                    return GymServer.refusal("Entry not found");
                }
                s.update("DELETE FROM pos_item WHERE pos_id = ?", r.p("id"));
                s.update("DELETE FROM pos_payment WHERE pos_id = ?", r.p("id"));
                return GymServer.result(true, "Deleted successfully");
            case "delete_pay":
                return s.update("DELETE FROM pos_payment WHERE id = ? AND pos_id = ? AND pos_id IN (SELECT id FROM pos_entry WHERE gym_id = ?)",
                        r.p("id"), r.p("pos_id"), r.p("gymid")) == 1 ? GymServer.result(true, "Payment deleted successfully")
                        : GymServer.refusal("Payment not found");
            case "add":
                return addBill(r);
            default:
                return GymServer.refusal("Unknown type");
        }
    }

    /**
     * A bill: its items ("pos_p_id[n]", "prod_name[n]", "prod_price[n]", "prod_qty[n]"), the discount ("percent" of the
     * amount or an "amount"), the tax the app worked out, and up to two payments. A sale may not take a stockable product
     * below nothing, nor may the payments pass what the bill comes to.
     */
    private static Object addBill(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String org = r.p("gym_id_pos");
        if (!org.matches("\\d+")) {
            return GymServer.refusal("Please select a Gym");
        }
        boolean sale = r.p("bill_type").equals("out");
        List<String[]> items = new ArrayList<>();
        for (int n = 0; r.params.containsKey("pos_p_id[" + n + "]"); n++) {
            String[] item = {r.p("pos_p_id[" + n + "]"), r.p("prod_name[" + n + "]"), r.p("prod_price[" + n + "]"), r.p("prod_qty[" + n + "]")};
            Map<String, String> product = s.row("SELECT p.name, p.stockable, " + BALANCE + " AS balance FROM product p"
                    + " WHERE p.id = ? AND p.gym_id = ?", "," + org + ",", item[0], r.p("gymid"));
            if (product == null) {
                return GymServer.refusal("Product not found: " + item[1]);
            }
            if (sale && product.get("stockable").equals("1") && number(product.get("balance")) < number(item[3])) {
                return GymServer.refusal("Only " + product.get("balance") + " of " + product.get("name") + " left in stock");
            }
            items.add(item);
        }
        if (items.isEmpty()) {
            return GymServer.refusal("No product in the bill");
        }
        double total = number(r.p("total"));
        double discount = r.p("discount_type").equals("percent") ? total * number(r.p("discount")) / 100
                : r.p("discount_type").equals("amount") ? number(r.p("discount")) : 0;
        if (discount > total) {
            return GymServer.refusal("Discount can not be more than the amount");
        }
        double tax = number(r.p("tax_amount"));
        double net = total - discount + (r.p("tax_include").equals("1") ? 0 : tax);
        double paid1 = number(r.p("paid_amount"));
        double paid2 = r.p("payment_method2").isEmpty() || r.p("payment_method2").startsWith("Select") ? 0 : number(r.p("paid_amount2"));
        if (paid1 + paid2 > Math.round(net)) {
            return GymServer.refusal("Paid Amount can not be more than the bill amount");
        }
        String date = r.p("entry_date").isEmpty() ? GymServer.today() : r.p("entry_date");
        s.update("INSERT INTO pos_entry (gym_id, org_id, bill_type, entry_date, c_name, c_mobile, c_email, member_id, total,"
                        + " discount_type, discount, discount_amount, tax_include, tax_string, tax_amount, reminder_date, log_by)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("gymid"), org, sale ? "out" : "in", date,
                r.p("c_name"), r.p("c_mobile"), r.p("c_email"), r.p("member_id").isEmpty() ? null : r.p("member_id"), total,
                r.p("discount_type"), r.p("discount"), discount, r.p("tax_include"), r.p("tax_string"), tax,
                r.p("reminder_date").isEmpty() ? null : r.p("reminder_date"), r.p("log_by"));
        String id = s.value("SELECT MAX(id) FROM pos_entry WHERE gym_id = ?", r.p("gymid"));
        for (String[] item : items) {
            s.update("INSERT INTO pos_item (pos_id, product_id, name, price, qty) VALUES (?, ?, ?, ?, ?)",
                    id, item[0], item[1], number(item[2]), number(item[3]));
        }
        for (String n : new String[]{"", "2"}) {
            double paid = n.isEmpty() ? paid1 : paid2;
            if (paid > 0) {
                s.update("INSERT INTO pos_payment (pos_id, amount, entry_date, method, cheque_no, bank_name, cheque_date, card_no,"
                                + " card_detail, online_method, detail) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, paid, date,
                        r.p("payment_method" + n), r.p("cheque_no" + n), r.p("bank_name" + n), r.p("cheque_date" + n), r.p("card_no" + n),
                        r.p("card_transaction_detail" + n), r.p("online_payment_method" + n), r.p("transaction_detail" + n));
            }
        }
        return GymServer.result(true, (sale ? "Sale" : "Purchase") + " added successfully");
    }

    /**
     * add_payment.php with plan_type "inventory" (the add-payment icon of a sale or purchase; add_payment.php is the members
     * area's path and hands this case here): a payment against the entry's due, which may not pass it.
     */
    static Object posPayment(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String paid = "COALESCE((SELECT SUM(y.amount) FROM pos_payment y WHERE y.pos_id = e.id), 0)";
        String due = s.value("SELECT " + NET + " - " + paid + " FROM pos_entry e WHERE e.id = ? AND e.gym_id = ?", r.p("entry_id"), r.p("gymid"));
        if (due.isEmpty()) {
            return GymServer.refusal("Entry not found");
        }
        double amount = number(r.p("paid_amount"));
        if (amount <= 0) {
            return GymServer.refusal("Enter Paid Amount");
        }
        if (amount > Double.parseDouble(due)) {
            return GymServer.refusal("Paid Amount is more than Due Amount");
        }
        s.update("INSERT INTO pos_payment (pos_id, amount, entry_date, method, detail) VALUES (?, ?, ?, ?, ?)", r.p("entry_id"), amount,
                r.p("entry_date").isEmpty() ? GymServer.today() : r.p("entry_date"), r.p("payment_method"), r.p("details"));
        return GymServer.result(true, "Payment saved successfully");
    }

    // ---- products, categories, units ----

    private static Object product(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gymid");
        switch (r.p("type")) {
            case "view": {
                boolean unassigned = r.params.containsKey("recent_added");
                String orgs = unassigned ? "," : StartPaths.orgs(r);
                List<Map<String, String>> answer = new ArrayList<>();
                for (Map<String, String> row : s.rows("SELECT p.id, p.org_ids AS gym_id, p.cat_id AS product_cat, c.name AS cat_name, p.name,"
                        + " p.brand_name, p.bar_code, p.unit_type, p.image, p.mrp, p.description, p.rate, p.stockable, " + BALANCE
                        + " AS balance FROM product p LEFT JOIN product_cat c ON c.id = p.cat_id WHERE p.gym_id = ?"
                        + " AND (? = '' OR CAST(p.cat_id AS VARCHAR) = ?) ORDER BY p.name", orgs, gym, r.p("product_cat"), r.p("product_cat"))) {
                    if (unassigned ? row.get("gym_id").replace(",", "").isEmpty() : overlap(row.get("gym_id"), orgs)) {
                        row.put("gym_names", orgNames(s, gym, row.get("gym_id")));
                        answer.add(row);
                    }
                }
                return list(answer);
            }
            case "add":
            case "edit": {
                String image = r.p("image").isEmpty() ? null : r.p("image").equals("blank") ? "" : "product-" + System.nanoTime() + ".png";
                Object[] values = {r.p("product_cat"), r.p("name"), r.p("brand_name"), r.p("bar_code"), r.p("unit_type"),
                        number(r.p("mrp")), number(r.p("rate")), r.p("stockable"), r.p("description")};
                if (r.p("name").isEmpty() || r.p("product_cat").isEmpty()) {
                    return GymServer.refusal("Enter the product's name and category");
                }
                if (r.p("type").equals("add")) {
                    s.update("INSERT INTO product (cat_id, name, brand_name, bar_code, unit_type, mrp, rate, stockable, description,"
                            + " gym_id, image) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", concat(values, gym, image == null ? "" : image));
                    return GymServer.result(true, "Product added successfully");
                }
                int changed = s.update("UPDATE product SET cat_id = ?, name = ?, brand_name = ?, bar_code = ?, unit_type = ?, mrp = ?,"
                        + " rate = ?, stockable = ?, description = ?, image = COALESCE(?, image) WHERE gym_id = ? AND id = ?",
                        concat(values, image, gym, r.p("id")));
                return changed == 1 ? GymServer.result(true, "Product updated successfully") : GymServer.refusal("Product not found");
            }
            case "delete":
                if (!s.value("SELECT COUNT(*) FROM pos_item WHERE product_id = ?", r.p("id")).equals("0")) {
                    return GymServer.refusal("The product is in bills, so it can not be deleted");
                }
                return s.update("DELETE FROM product WHERE id = ? AND gym_id = ?", r.p("id"), gym) == 1
                        ? GymServer.result(true, "Product deleted successfully") : GymServer.refusal("Product not found");
            default:
                return GymServer.refusal("Unknown type");
        }
    }

    private static Object[] concat(Object[] values, Object... more) {
        Object[] all = new Object[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    /** Product categories, each kept for the branches it was added in. */
    private static Object category(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gymid");
        switch (r.p("type")) {
            case "view": {
                List<Map<String, String>> answer = new ArrayList<>();
                for (Map<String, String> row : s.rows("SELECT id, name AS product_cat, image AS product_img, org_ids AS gym_id"
                        + " FROM product_cat WHERE gym_id = ? ORDER BY name", gym)) {
                    if (overlap(row.get("gym_id"), StartPaths.orgs(r))) {
                        row.put("gym_names", orgNames(s, gym, row.get("gym_id")));
                        answer.add(row);
                    }
                }
                return list(answer);
            }
            case "add":
                if (!r.p("org_id").matches("\\d+") || r.p("product_cat").isEmpty()) {
                    return GymServer.refusal("Enter the category's name and select a Gym");
                }
                if (!s.value("SELECT COUNT(*) FROM product_cat WHERE gym_id = ? AND LOWER(name) = LOWER(?)", gym, r.p("product_cat")).equals("0")) {
                    return GymServer.refusal("Category already exists");
                }
                s.update("INSERT INTO product_cat (gym_id, name, org_ids) VALUES (?, ?, ?)", gym, r.p("product_cat"), "," + r.p("org_id") + ",");
                return GymServer.result(true, "Category added successfully");
            case "delete":
                if (!s.value("SELECT COUNT(*) FROM product WHERE cat_id = ?", r.p("id")).equals("0")) {
                    return GymServer.refusal("The category has products, so it can not be deleted");
                }
                return s.update("DELETE FROM product_cat WHERE id = ? AND gym_id = ?", r.p("id"), gym) == 1
                        ? GymServer.result(true, "Category deleted successfully") : GymServer.refusal("Category not found");
            default:
                return GymServer.refusal("Unknown type");
        }
    }

    private static Object unit(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        String gym = r.p("gymid");
        switch (r.p("type")) {
            case "view":
                return list(s.rows("SELECT id, name AS unit FROM unit WHERE gym_id = ? ORDER BY name", gym));
            case "add":
            case "edit":
                if (r.p("unit").isEmpty()) {
                    return GymServer.refusal("Please insert Unit name");
                }
                if (!s.value("SELECT COUNT(*) FROM unit WHERE gym_id = ? AND LOWER(name) = LOWER(?) AND CAST(id AS VARCHAR) <> ?",
                        gym, r.p("unit"), r.p("id")).equals("0")) {
                    return GymServer.refusal("Unit already exists");
                }
                if (r.p("type").equals("add")) {
                    s.update("INSERT INTO unit (gym_id, name) VALUES (?, ?)", gym, r.p("unit"));
                    return GymServer.result(true, "Unit added successfully");
                }
                String old = s.value("SELECT name FROM unit WHERE id = ? AND gym_id = ?", r.p("id"), gym);
                if (old.isEmpty()) {
                    return GymServer.refusal("Unit not found");
                }
                s.update("UPDATE unit SET name = ? WHERE id = ?", r.p("unit"), r.p("id"));
                s.update("UPDATE product SET unit_type = ? WHERE gym_id = ? AND unit_type = ?", r.p("unit"), gym, old);
                return GymServer.result(true, "Unit updated successfully");
            case "delete":
                if (!s.value("SELECT COUNT(*) FROM product p JOIN unit u ON u.name = p.unit_type AND u.gym_id = p.gym_id WHERE u.id = ?",
                        r.p("id")).equals("0")) {
                    return GymServer.refusal("The unit is in use, so it can not be deleted");
                }
                return s.update("DELETE FROM unit WHERE id = ? AND gym_id = ?", r.p("id"), gym) == 1
                        ? GymServer.result(true, "Unit deleted successfully") : GymServer.refusal("Unit not found");
            default:
                return GymServer.refusal("Unknown type");
        }
    }

    // ---- expenses and dues ----

    /** The SQL test of a report filter on a date column: all, today, 7days, month, year, or date / date1..date2. */
    static String period(GymServer.Request r, String column, List<Object> args) {
        if (!r.p("date").isEmpty()) {
            args.add(r.p("date"));
            return column + " = ?";
        }
        if (!r.p("date1").isEmpty()) {
            args.add(r.p("date1"));
            args.add(r.p("date2"));
            return column + " BETWEEN ? AND ?";
        }
        switch (r.p("filter")) {
            case "today":
                return column + " = CURRENT_DATE";
            case "7days":
                return column + " > CURRENT_DATE - 7";
            case "month":
                return "YEAR(" + column + ") = YEAR(CURRENT_DATE) AND MONTH(" + column + ") = MONTH(CURRENT_DATE)";
            case "year":
                return "YEAR(" + column + ") = YEAR(CURRENT_DATE)";
            default:
                return "TRUE";
        }
    }

    private static Object expenses(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        switch (r.p("type")) {
            case "view": {
                List<Object> args = new ArrayList<>(List.of(r.p("gymid"), StartPaths.orgs(r)));
                String when = period(r, "x.spent_on", args);
                List<Object> answer = new ArrayList<>();
                for (Map<String, String> row : s.rows("SELECT x.id, x.org_id, x.spent_on, x.title, x.detail, x.amount, x.user_id,"
                        + " COALESCE(u.name, '') AS user_name FROM expense x LEFT JOIN staff u ON u.id = x.user_id WHERE x.gym_id = ? AND "
                        + StartPaths.IN_ORGS.replace("org_id", "x.org_id") + " AND " + when + " ORDER BY x.spent_on DESC, x.id DESC", args.toArray())) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("title", row.get("title"));
                    item.put("description", row.get("detail"));
                    item.put("amount", row.get("amount"));
                    item.put("user_name", row.get("user_name"));
                    item.put("user_id", row.get("user_id"));
                    Map<String, Object> expense = new LinkedHashMap<>();
                    expense.put("exp_id", row.get("id"));
                    expense.put("gym_id", row.get("org_id"));
                    expense.put("date", row.get("spent_on"));
                    expense.put("title", row.get("title"));
                    expense.put("sum_amount", row.get("amount"));
                    expense.put("items", List.of(item));
                    answer.add(expense);
                }
                // A row without "date" tells the screen that nothing was found.
                return answer.isEmpty() ? List.of(GymServer.refusal("No expense found")) : answer;
            }
            case "add":
                if (!r.p("org_id").matches("\\d+")) {
                    return GymServer.refusal("Please select a Gym");
                }
                if (r.p("title").isEmpty() || number(r.p("amount")) <= 0) {
                    return GymServer.refusal("Enter the title and the amount");
                }
                s.update("INSERT INTO expense (gym_id, org_id, amount, spent_on, title, detail, user_id) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        r.p("gymid"), r.p("org_id"), number(r.p("amount")), r.p("date").isEmpty() ? GymServer.today() : r.p("date"),
                        r.p("title"), r.p("description"), r.p("log_by").isEmpty() ? null : r.p("log_by"));
                return GymServer.result(true, "Expense added successfully");
            case "delete":
                return s.update("DELETE FROM expense WHERE id = ? AND gym_id = ?", r.p("exp_id"), r.p("gymid")) == 1
                        ? GymServer.result(true, "Expense deleted successfully") : GymServer.refusal("Expense not found");
            default:
                return GymServer.refusal("Unknown type");
        }
    }

    /**
     * Members who owe (type "pt": personal-training members, "gym": the others), whose plan started in the filter's
     * period, 50 a page; each row also carries the total that all of them owe.
     */
    private static Object dues(GymServer.Request r) throws Exception {
        List<Object> args = new ArrayList<>(List.of(r.p("gymid"), StartPaths.orgs(r)));
        String where = " FROM member m WHERE m.gym_id = ? AND " + StartPaths.IN_ORGS.replace("org_id", "m.org_id")
                + " AND m.due_amount > 0 AND (m.mem_type = 'pt') = " + r.p("type").equals("pt") + " AND "
                + (r.p("filter").isEmpty() && r.p("date").isEmpty() && r.p("date1").isEmpty() ? "TRUE" : period(r, "m.start_date", args));
        String total = r.server().value("SELECT COALESCE(SUM(m.due_amount), 0)" + where, args.toArray());
        int page = Math.max(1, (int) number(r.p("page")));
        args.add((page - 1) * 50);
        List<Map<String, String>> rows = r.server().rows("SELECT m.id, m.mem_id, m.prefix AS prefix_name, m.name AS member_name,"
                + " m.phone AS cell_phone, m.due_amount + COALESCE((SELECT SUM(y.amount) FROM payment y WHERE y.member_id = m.id), 0) AS amount,"
                + " COALESCE((SELECT SUM(y.amount) FROM payment y WHERE y.member_id = m.id), 0) AS paid_amount,"
                + " COALESCE((SELECT SUM(i.tax_amount) FROM invoice i WHERE i.member_id = m.id AND i.deleted = 0), 0) AS tax_amount,"
                + " COALESCE(CAST(m.start_date AS VARCHAR), '') AS start_datee, COALESCE(CAST(m.expiry_date AS VARCHAR), '') AS expiry_date,"
                + " m.due_amount" + where + " ORDER BY m.name, m.id OFFSET ? ROWS FETCH NEXT 50 ROWS ONLY", args.toArray());
        for (Map<String, String> row : rows) {
            row.put("total_due_amt", total);
        }
        return list(rows);
    }

    // ---- home sliders: a gym's own (gym_id set) and the service's defaults (gym_id NULL), hidden per gym ----

    private static Object saveSlider(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (r.p("name").isEmpty()) {
            return GymServer.refusal("Enter Name");
        }
        String image = r.p("image").isEmpty() ? null : "slider-" + System.nanoTime() + ".png";
        if (!r.p("type").equals("edit")) {
            if (image == null) {
                return GymServer.refusal("Select an Image");
            }
            s.update("INSERT INTO slider (gym_id, name, heading, heading1, image) VALUES (?, ?, ?, ?, ?)",
                    r.p("gymid"), r.p("name"), r.p("heading"), r.p("heading1"), image);
            return GymServer.result(true, "Slider added successfully");
        }
        return s.update("UPDATE slider SET name = ?, heading = ?, heading1 = ?, image = COALESCE(?, image) WHERE id = ? AND gym_id = ?",
                r.p("name"), r.p("heading"), r.p("heading1"), image, r.p("id"), r.p("gymid")) == 1
                ? GymServer.result(true, "Slider updated successfully") : GymServer.refusal("Slider not found");
    }

    private static Object updateSlider(GymServer.Request r) throws Exception {
        GymServer s = r.server();
        if (r.p("type").equals("edit")) {
            return saveSlider(r);
        }
        if (s.value("SELECT COUNT(*) FROM slider WHERE id = ? AND (gym_id = ? OR gym_id IS NULL)", r.p("id"), r.p("gymid")).equals("0")) {
            return GymServer.refusal("Slider not found");
        }
        if (!r.p("delete").isEmpty()) {
            if (s.update("DELETE FROM slider WHERE id = ? AND gym_id = ?", r.p("delete"), r.p("gymid")) == 0) {
                return GymServer.refusal("A default slider can not be deleted");
            }
            s.update("DELETE FROM slider_hidden WHERE slider_id = ?", r.p("delete"));
            return GymServer.result(true, "Deleted Successfully");
        }
        if (r.p("type").equals("show")) {
            s.update("DELETE FROM slider_hidden WHERE gym_id = ? AND slider_id = ?", r.p("gymid"), r.p("id"));
            if (r.p("show").equals("0")) {
                s.update("INSERT INTO slider_hidden (gym_id, slider_id) VALUES (?, ?)", r.p("gymid"), r.p("id"));
            }
            return GymServer.result(true, r.p("show").equals("0") ? "Slider hidden" : "Slider shown");
        }
        return GymServer.refusal("Unknown type");
    }

    // ---- the gym's website (webBaseUrl + "/api/..."): its products and its team ----

    private static void website(GymServer server) {
        server.on("manage_category.php", r -> r.server().rows("SELECT id, name AS category FROM web_category ORDER BY name"));
        server.on("manage_product.php", r -> list(r.server().rows("SELECT p.id, p.name, p.content, p.category, c.name AS cat_name,"
                + " ? || 'website/upload/product/' || p.image AS image FROM web_product p LEFT JOIN web_category c ON c.id = p.category"
                + " ORDER BY p.id DESC", r.server().url())));
        server.on("add_product.php", r -> saveWebProduct(r, false));
        server.on("edit_product.php", r -> saveWebProduct(r, true));
        server.on("manage_team.php", r -> list(r.server().rows("SELECT id, name, content, mobile, email, address, status,"
                + " ? || 'website/upload/team/' || image AS image FROM web_team ORDER BY id", r.server().url())));
        server.on("add_team.php", r -> saveTeam(r, false));
        server.on("edit_team.php", r -> saveTeam(r, true));
        server.on("update_team.php", r -> {
            int changed = r.p("type").equals("delete") ? r.server().update("DELETE FROM web_team WHERE id = ?", r.p("id"))
                    : r.p("type").matches("hide|show") ? r.server().update("UPDATE web_team SET status = ? WHERE id = ?",
                    r.p("type").equals("show") ? "1" : "0", r.p("id")) : 0;
            return changed == 1 ? GymServer.result(true, "Team member " + r.p("type") + (r.p("type").equals("show") ? "n" : "d"))
                    : GymServer.refusal("Team member not found");
        });
    }

    private static Object saveWebProduct(GymServer.Request r, boolean edit) throws Exception {
        if (r.p("name").isEmpty() || r.p("content").isEmpty() || r.p("category").isEmpty()) {
            return GymServer.refusal("Name, content and category are required");
        }
        String image = r.p("image").isEmpty() ? null : "product-" + System.nanoTime() + ".png";
        if (!edit) {
            r.server().update("INSERT INTO web_product (name, category, content, image) VALUES (?, ?, ?, ?)",
                    r.p("name"), r.p("category"), r.p("content"), image == null ? "" : image);
            return GymServer.result(true, "Added Successfully");
        }
        return r.server().update("UPDATE web_product SET name = ?, category = ?, content = ?, image = COALESCE(?, image) WHERE id = ?",
                r.p("name"), r.p("category"), r.p("content"), image, r.p("id")) == 1
                ? GymServer.result(true, "Updated Successfully") : GymServer.refusal("Product not found");
    }

    private static Object saveTeam(GymServer.Request r, boolean edit) throws Exception {
        if (r.p("name").isEmpty() || r.p("content").isEmpty()) {
            return GymServer.refusal("Name and content are required");
        }
        String image = r.p("image").isEmpty() ? null : "team-" + System.nanoTime() + ".png";
        Object[] values = {r.p("name"), r.p("content"), r.p("mobile"), r.p("email"), r.p("address")};
        if (!edit) {
            r.server().update("INSERT INTO web_team (name, content, mobile, email, address, image) VALUES (?, ?, ?, ?, ?, ?)",
                    concat(values, image == null ? "" : image));
            return GymServer.result(true, "Added Successfully");
        }
        return r.server().update("UPDATE web_team SET name = ?, content = ?, mobile = ?, email = ?, address = ?,"
                + " image = COALESCE(?, image) WHERE id = ?", concat(values, image, r.p("id"))) == 1
                ? GymServer.result(true, "Updated Successfully") : GymServer.refusal("Team member not found");
    }

    // ---- reports.php type=stock_pl (reports.php is the reports area's path; ReportPaths hands this type here) ----

    /** Each product's purchases and sales in the branches asked for, and the profit: sales less what was sold at its purchase price (mrp). */
    static Object stockPl(GymServer.Request r) throws Exception {
        String side = " FROM pos_item i JOIN pos_entry e ON e.id = i.pos_id WHERE i.product_id = p.id AND e.bill_type = '%s' AND "
                + StartPaths.IN_ORGS.replace("org_id", "e.org_id");
        String qty = "COALESCE((SELECT SUM(i.qty)" + side + "), 0)";
        String amt = "COALESCE((SELECT SUM(i.qty * i.price)" + side + "), 0)";
        String orgs = StartPaths.orgs(r);
        List<Map<String, String>> rows = r.server().rows("SELECT name, purchase_qty, purchase_amt, sale_qty, sale_amt,"
                + " sale_amt - sale_qty * mrp AS profit FROM"
                + " (SELECT p.name, p.mrp, " + String.format(qty, "in") + " AS purchase_qty, " + String.format(amt, "in") + " AS purchase_amt, "
                + String.format(qty, "out") + " AS sale_qty, " + String.format(amt, "out") + " AS sale_amt FROM product p WHERE p.gym_id = ?)"
                + " t WHERE purchase_qty > 0 OR sale_qty > 0 ORDER BY name", orgs, orgs, orgs, orgs, r.p("gymid"));
        for (Map<String, String> row : rows) {
            row.put("profit", String.valueOf(Math.round(Double.parseDouble(row.get("profit")) * 100) / 100.0));
        }
        return list(rows);
    }
}
