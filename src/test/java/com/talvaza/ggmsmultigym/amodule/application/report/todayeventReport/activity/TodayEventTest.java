/*
 * Checks the today's events report: members of this gym whose birthday or anniversary falls today
 * are listed with phone, both dates and the address on a second line.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class TodayEventTest extends ReportAreaTest {

    @Test
    public void listsTheMembersWhoseBirthdayOrAnniversaryIsToday() throws Exception {
        LocalDate today = LocalDate.now();
        // Only the first two events fall today: a birthday, and an anniversary recorded for org 2
        // that is still listed. The third member's birthday is tomorrow, and the fourth member
        // belongs to gym 2.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, address, dob, anniversary) VALUES"
                + " (1, 1, '2', 'OLY', 'Asha', '9000000201', 'Pune', ?, NULL), (1, 2, '3', 'OLY', 'Kiran', '9000000202', '', NULL, ?),"
                + " (1, 1, '4', 'OLY', 'Zoya', '9000000203', '', ?, NULL), (2, 1, '5', 'X', 'Other gym', '', '', ?, NULL)",
                today.minusYears(28), today.minusYears(3), today.minusYears(30).plusDays(1), today.minusYears(20));
        TodayEvent screen = fromDrawer(TodayEvent.class, R.id.nav_tdy_event);
        // Dates show in full with their year; an empty date leaves its label blank, and an empty
        // address leaves nothing after the line break.
        assertEquals(Arrays.asList("Asha (OLY2) | 9000000201 | DOB: " + today.minusYears(28) + "   Anniversary: \nPune",
                "Kiran (OLY3) | 9000000202 | DOB:    Anniversary: " + today.minusYears(3) + "\n"), rows(screen, R.id.rv_report, 2));
    }
}
