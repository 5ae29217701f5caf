/*
 * Drives the SMS history screen and the WhatsApp log that is reached through its toolbar sheet.
 * The first test seeds sms_log rows that mix channels and gyms, and expects only gym 1's 'sms'
 * rows, newest first, each with its branch name. The second expects the WhatsApp log to list only
 * the 'wsms' row.
 */
package com.talvaza.ggmsmultigym.amodule.application.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.ggmsmultigym.amodule.application.whatsapp.WhatsAppLog;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

public class SmsHistoryTest extends ReportAreaTest {

    @Test
    public void listsTheSentSmsOfTheBranchesNewestFirst() throws Exception {
        // The date is read once so that the seeded timestamps and the expected strings cannot fall
        // on different days.
        LocalDate today = LocalDate.now();
        // The four date_time values bind to the four placeholders in order: two plain SMS for gym
        // 1 on different branches and days, one 'wsms' row for gym 1 and one 'sms' row for gym 2.
        server.update("INSERT INTO sms_log (gym_id, org_id, channel, mobile_no, message, no_of_msg, date_time) VALUES"
                + " (1, 1, 'sms', '9000000100', 'Your plan ends soon', 1, ?), (1, 2, 'sms', '9000000200', 'Holiday on Monday', 2, ?),"
                + " (1, 1, 'wsms', '9000000300', 'WhatsApp hello', 1, ?), (2, 1, 'sms', '9000000400', 'Another gym', 1, ?)",
                today.minusDays(1).atTime(9, 0), today.atTime(8, 0), today.atTime(7, 0), today.atTime(6, 0));
        SmsHistory screen = fromDrawer(SmsHistory.class, R.id.nav_smshistory);
        RecyclerView list = screen.findViewById(R.id.rv_smshistory);
        // A count of exactly two proves that both the WhatsApp row and the other gym's row were
        // filtered out.
        idleUntil(() -> list.getChildCount() == 2);
        // Today's 08:00 row comes before yesterday's 09:00 row, so the sort is on the full
        // date-time and not on the time of day; the middle figure is no_of_msg and the second line
        // is the branch name.
        assertEquals(Arrays.asList("9000000200   " + today + " | 2 SMS | Holiday on Monday\nOlympia East",
                "9000000100   " + today.minusDays(1) + " | 1 SMS | Your plan ends soon\nOlympia Main"), rows(list));
    }

    @Test
    public void theWhatsAppSheetsViewLogListsTheWhatsAppMessages() throws Exception {
        // date_time and no_of_msg are left out because only the channel split is under test.
        server.update("INSERT INTO sms_log (gym_id, org_id, channel, mobile_no, message) VALUES"
                + " (1, 1, 'sms', '9000000100', 'An SMS'), (1, 1, 'wsms', '9000000300', 'WhatsApp hello')");
        fromDrawer(SmsHistory.class, R.id.nav_smshistory);
        // The toolbar button belongs to the hosting main activity and opens a dialog sheet rather
        // than a new screen.
        main.findViewById(R.id.toolbar_whatsappct).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.button_viewLog).performClick();
        // The view-log button starts WhatsAppLog through main, so that intent is taken from main's
        // shadow.
        WhatsAppLog log = start(WhatsAppLog.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = log.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == 1);
        // The first space-separated token of the row is the mobile number.
        assertEquals("9000000300", rows(list).get(0).split(" ")[0]);
        assertEquals(true, rows(list).get(0).contains("WhatsApp hello"));
    }
}
