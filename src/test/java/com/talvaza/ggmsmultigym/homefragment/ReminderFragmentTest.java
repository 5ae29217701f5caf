/*
 * Checks the reminder tab of the member home: one row for each of the signed-in member's bills
 * that has a reminder date and something still owed. bill() inserts an invoice and, when paid is
 * above 0, a payment dated today. reminderTab() opens the home, switches to the tab and returns
 * its list.
 */
package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.umodule.activity.MemberHomeTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class ReminderFragmentTest extends MemberHomeTest {

    @Test
    public void theReminderTabShowsWhatTheMemberStillOwesOnEachBillAndWhen() throws Exception {
        LocalDate soon = LocalDate.now().plusDays(3);
        // INV1 owes 1000 - 250 = 750 and is reminded a week after INV2.
        bill(memberId(), "INV1", 1000, 250, soon.plusDays(7));
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 1, '2', 'Asha')");
        bill(memberId(), "INV2", 600, 0, soon);
        // INV3 belongs to the second member, the only one without a username, so it must not be
        // listed.
        bill(server.value("SELECT id FROM member WHERE username IS NULL"), "INV3", 300, 0, soon);
        RecyclerView reminders = reminderTab();
        idleUntil(() -> reminders.getChildCount() == 2);
        // Rows come in reminder-date order, so INV2 is first even though it was inserted later.
        assertEquals(List.of("Reminder: " + soon + " | 600 | Due amount", "Reminder: " + soon.plusDays(7) + " | 750 | Due amount"),
                rows(reminders));
    }

    @Test
    public void aPaidBillOrOneWithoutAReminderDateGivesNoReminder() throws Exception {
        // Paid in full, so nothing is due and no reminder shows.
        bill(memberId(), "INV1", 1000, 1000, LocalDate.now());
        // A null reminder date leaves the bill out even with all 1000 still due.
        bill(memberId(), "INV2", 1000, 0, null);
        RecyclerView reminders = reminderTab();
        // Waits for the list to be shown, so a count of 0 means loaded and empty rather than not
        // loaded yet.
        idleUntil(() -> shown(reminders));
        assertEquals(0, reminders.getChildCount());
    }

    /** A bill of the member's gym plan, with a payment on it when paid is not 0. */
    private static void bill(String member, String invoiceNo, int amount, int paid, LocalDate reminder) throws Exception {
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, plan_name, plan_amt, reminder_date) VALUES (1, 1, ?, ?, 'Gold', ?, ?)",
                member, invoiceNo, amount, reminder);
        if (paid > 0) {
            server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, invoice_no) VALUES (1, 1, ?, ?, CURRENT_DATE, ?)",
                    member, paid, invoiceNo);
        }
    }

    private RecyclerView reminderTab() {
        UserHome home = home();
        tab(home, R.id.navigation_reminder);
        return home.findViewById(R.id.rv_myreminder);
    }
}
