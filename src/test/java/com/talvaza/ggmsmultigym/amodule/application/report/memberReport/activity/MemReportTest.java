/*
 * Checks the member report: it loads every member of the gym page by page until its progress bar
 * hides, then exports them as CSV text through a share chooser.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

public class MemReportTest extends ReportAreaTest {

    @Test
    public void listsEveryMemberPageByPageAndExportsThemAsCsv() throws Exception {
        // Members 2 to 25 join the existing member, making 25 in all.
        for (int i = 2; i <= 25; i++) {
            server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone) VALUES (1, 1, ?, 'OLY', ?, '9000000000')",
                    String.valueOf(i), "Member " + i);
        }
        MemReport screen = fromDrawer(MemReport.class, R.id.nav_export_mem_data);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Once the progress bar hides, every page is in and the adapter count is final.
        idleUntil(() -> !shown(screen.findViewById(R.id.pbar)));
        assertEquals(25, list.getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(R.id.menu_export);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the share intent under EXTRA_INTENT, and the CSV is that intent's
        // EXTRA_TEXT.
        String csv = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // 25 members give one line more than that after splitting on newlines.
        assertEquals(26, csv.split("\n").length);
        assertEquals(true, csv.contains("Member 25"));
    }
}
