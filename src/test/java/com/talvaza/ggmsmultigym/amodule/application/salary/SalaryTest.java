/*
 * Base for the salary screen tests. Before each test it moves the gym's end date a month ahead,
 * adds a manager of organisation 1 with the salary permissions, and signs in, keeping the
 * dashboard so that drawer taps can open screens. Static helpers insert employees, salary
 * structures and attendance rows straight into the database and read statuses back. View helpers
 * flatten rows and dialogs into text for assertions. Subclasses insert their data before opening a
 * screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.junit.Before;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The salary screens' tests: a paid gym and a manager of Olympia Main holding the salary permissions, signed in. */
public abstract class SalaryTest extends AppTest {

    /**
     * Comma-bounded like the other permission values these tests insert, such as ",home,".
     */
    protected static final String PERMISSIONS = ",salary_module,manage_salarystru,add_sattendance,tday_sattendance,"
            + "view_sattendance,generate_salary,salary_logs,";

    /**
     * Set in signInAsManager; open taps this activity's drawer.
     */
    protected MainActivity main;

    @Before
    public void signInAsManager() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        addStaff("manager", PERMISSIONS, ",1,");
        main = start(MainActivity.class, signIn("manager", "pass123", false));
    }

    /** Opens the screen that the drawer item starts. */
    protected <T extends Activity> T open(Class<T> type, int item) {
        return start(type, tapDrawer(main, item));
    }

    /** Adds a trainer of Olympia Main; answers the id. */
    protected static String employee(String name) throws Exception {
        // The username is the name lower-cased with spaces turned to dots, so "Asha Rao" becomes
        // "asha.rao". The password hash is empty.
        server.update("INSERT INTO staff (gym_id, username, password_hash, name, phone, account_type, org_ids)"
                + " VALUES (1, ?, '', ?, '9000000200', 'trainer', ',1,')", name.toLowerCase().replace(' ', '.'), name);
        // The id is looked up by name, so each name should be added only once per test.
        return server.value("SELECT id FROM staff WHERE name = ?", name);
    }

    /** A salary structure of Olympia Main: monthly basic, HRA, special, ESI, PF and the leaves allowed. */
    protected static void structure(String emp, int basic, int hra, int special, int esi, int pf, int allowedLeave) throws Exception {
        // Every structure joins on 2024-01-01 with an 8-hour shift from 09:00 AM to 05:00 PM; only
        // the money figures and the allowed leaves vary.
        server.update("INSERT INTO salary_structure (gym_id, org_id, emp_id, joining, basic, hra, special, esi, pf, allowed_leave,"
                + " shift_hours, from_time1, to_time1) VALUES (1, 1, ?, DATE '2024-01-01', ?, ?, ?, ?, ?, ?, 8, '09:00 AM', '05:00 PM')",
                emp, basic, hra, special, esi, pf, allowedLeave);
    }

    /**
     * Asha Rao (14000 a month: basic 10000, HRA 3000, special 1000; ESI 100, PF 500) and Bala Iyer (basic 20000; ESI 200,
     * PF 1000), each allowed the leaves given; answers their ids.
     */
    protected static String[] ashaAndBala(int allowedLeave) throws Exception {
        String asha = employee("Asha Rao");
        String bala = employee("Bala Iyer");
        structure(asha, 10000, 3000, 1000, 100, 500, allowedLeave);
        structure(bala, 20000, 0, 0, 200, 1000, allowedLeave);
        return new String[] {asha, bala};
    }

    /** A punch of the employee (time null: a status with no punch). */
    protected static void attendance(String emp, LocalDate date, String time, String status) throws Exception {
        server.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time, status) VALUES (1, 1, ?, ?, ?, ?)",
                emp, date, time, status);
    }

    /** The status of each of the employee's rows of a day, joined. */
    protected static String statusOn(String emp, LocalDate date) throws Exception {
        // Rows are joined in id order, so a day with two punches reads "Present,Present".
        return server.value("SELECT LISTAGG(status, ',') WITHIN GROUP (ORDER BY id) FROM staff_attendance WHERE staff_id = ? AND att_date = ?",
                emp, date);
    }

    /** The texts of the views with the given ids, joined by " | ". */
    protected static String texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(view.findViewById(id)));
        }
        return String.join(" | ", texts);
    }

    /** What a list shows, a line a row: the texts of the row's views, joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        return rows(list, AppTest::texts);
    }

    /** The row whose texts hold the given text. */
    protected static View row(RecyclerView list, String holding) {
        List<String> rows = rows(list);
        // The index into the texts is used as a child index, so the row sought must be among the
        // list's attached children.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(holding)) {
                return list.getChildAt(i);
            }
        }
        // The message lists every row's text to show what the list held instead.
        throw new AssertionError("no row holds " + holding + ": " + rows);
    }

    /** Picks a month (JAN..DEC) and year in the month/year dialog that the screen opens with, and submits it. */
    protected static void pickMonth(String month, String year) {
        // The month dialog must be the latest dialog, so this is called right after the screen
        // opens, before any other dialog shows.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(com.talvaza.olympia.R.id.sp_month), month);
        pick(dialog.findViewById(com.talvaza.olympia.R.id.sp_year), year);
        dialog.findViewById(com.talvaza.olympia.R.id.btnSubmit).performClick();
        // Idling the main looper runs the work that the submit queued before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
