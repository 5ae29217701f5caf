package com.talvaza.ggmsmultigym.amodule.application.addAttendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

public class MyAttendanceTest extends FitnessTest {

    /** The staff member scans the gym's code ("<gym>-<branch>"), which marks them present; their log shows it. */
    @Test
    public void theGymsCodeMarksMyAttendance() throws Exception {
        server.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time) VALUES (1, 1, 1, ?, ?)",
                LocalDate.now().minusDays(2), LocalTime.of(8, 30));
        MyAttendance mine = start(MyAttendance.class, tapDrawer(staffDashboard(), R.id.nav_selfAtt));
        RecyclerView log = mine.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> log.getAdapter() != null && log.getChildCount() == 1);
        assertEquals(List.of(LocalDate.now().minusDays(2) + " | 08:30:00 | Present"), rows(log));

        shadowOf(mine).clickMenuItem(R.id.menu_scan);
        MarkAttandance camera = start(MarkAttandance.class, shadowOf(mine).getNextStartedActivity());
        scan(camera, "detector", "1-2");
        assertEquals("This is not the code of your gym.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        scan(camera, "detector", "1-1");
        idleUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        MyAttendance back = start(MyAttendance.class, shadowOf(camera).getNextStartedActivity());
        assertTrue(alertMessage().startsWith("Attendance Marked at "));
        RecyclerView after = back.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> after.getAdapter() != null && after.getChildCount() == 2);
        assertEquals("1 1 Present", server.value("SELECT staff_id || ' ' || org_id || ' ' || status FROM staff_attendance WHERE att_date = CURRENT_DATE"));
    }
}
