/*
 * Checks the join report. By default it lists only the join on the first of this month; moving the
 * from date earlier through the picker widens the window. The seeded joins lie three months back,
 * at this month's start and two months back, so each count shows which rows fall inside.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.joinmemberReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;

public class JoinMemberTest extends ReportAreaTest {

    @Test
    public void listsTheMembersWhoJoinedBetweenThePickedDates() throws Exception {
        LocalDate today = LocalDate.now();
        // The existing member is moved three months back so that neither window includes it.
        server.update("UPDATE member SET join_date = ? WHERE id = 1", today.minusMonths(3));
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, join_date) VALUES (1, 1, '2', 'Asha', ?), (1, 1, '3', 'Kiran', ?)",
                today.withDayOfMonth(1), today.minusMonths(2));
        JoinMember screen = fromDrawer(JoinMember.class, R.id.nav_jn_member);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(true, title(list, 0).contains("Asha"));
        // One day before the join of two months back brings that member in; the member of three
        // months back stays out.
        pickDate(screen.findViewById(R.id.tv_from), today.minusMonths(2).minusDays(1));
        idleUntil(() -> list.getChildCount() == 2);
        // The earlier join is listed first.
        assertEquals(true, title(list, 0).contains("Kiran") && title(list, 1).contains("Asha"));
    }

    /**
     * tvNameId holds the name together with other text, which is why callers test with contains.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNameId)).getText().toString();
    }
}
