/*
 * Checks the events report: birthdays and anniversaries that fall from today through the coming
 * days are listed, the nearest first, each titled by name and member id.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.promotioneventReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromotionEventTest extends ReportAreaTest {

    @Test
    public void listsTheBirthdaysAndAnniversariesOfTheComingWeekNearestFirst() throws Exception {
        // Each date is today shifted by whole years plus a few days, so the event's day in this
        // year is today plus those days.
        LocalDate today = LocalDate.now();
        // The events fall 6 days ahead, 2 days ahead, today and yesterday. Only yesterday's is
        // outside the window, so three rows are expected.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, dob, anniversary) VALUES (1, 1, '2', 'Asha', ?, NULL),"
                + " (1, 1, '3', 'Kiran', NULL, ?), (1, 1, '4', 'Zoya', ?, NULL), (1, 1, '5', 'Past', ?, NULL)",
                today.minusYears(28).plusDays(6), today.minusYears(3).plusDays(2), today.minusYears(30), today.minusYears(30).minusDays(1));
        PromotionEvent screen = fromDrawer(PromotionEvent.class, R.id.nav_pro_event);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // Member 4's event is today, member 3's is in 2 days and member 2's is in 6 days.
        assertEquals(Arrays.asList("Zoya (4)", "Kiran (3)", "Asha (2)"), names);
    }
}
