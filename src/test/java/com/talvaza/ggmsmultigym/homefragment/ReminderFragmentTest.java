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
    public void theReminderTabShowsWhatTheMemberStillOwesAndWhen() throws Exception {
        LocalDate due = LocalDate.now().plusDays(3);
        server.update("UPDATE member SET due_amount = 750, due_date = ? WHERE username = 'member'", due);
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, due_amount, due_date) VALUES (1, 1, '2', 'Asha', 300, ?)", due);
        RecyclerView reminders = reminderTab();
        idleUntil(() -> reminders.getChildCount() == 1);
        assertEquals(List.of("Reminder: " + due + " | 750 | Due amount"), rows(reminders));
    }

    @Test
    public void aMemberWhoOwesNothingHasNoReminder() throws Exception {
        server.update("UPDATE member SET due_amount = 0, due_date = ? WHERE username = 'member'", LocalDate.now());
        RecyclerView reminders = reminderTab();
        idleUntil(() -> shown(reminders));
        assertEquals(0, reminders.getChildCount());
    }

    private RecyclerView reminderTab() {
        UserHome home = home();
        tab(home, R.id.navigation_reminder);
        return home.findViewById(R.id.rv_myreminder);
    }
}
