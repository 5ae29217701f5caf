/*
 * Exercises marking attendance at the desk and by scanning. It covers a member or staff member
 * picked by name, a member's or staff member's code scanned by the camera, and a staff member
 * scanning the gym's own code. Each scan path opens MarkAttandance from the scan menu and feeds a
 * code into its detector. It then starts the screen the camera hands back and checks that screen's
 * alert and the database rows.
 */
package com.talvaza.ggmsmultigym.amodule.application.addAttendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

public class AddAttendanceTest extends FitnessTest {

    @Test
    public void theDeskChecksALiveMemberIn() throws Exception {
        // An expiry 30 days ahead keeps member 1 live, so the desk accepts the check-in.
        server.update("UPDATE member SET expiry_date = ? WHERE id = 1", LocalDate.now().plusDays(30));
        AddAttendance desk = start(AddAttendance.class, tapDrawer(staffDashboard(), R.id.nav_addAttandance));
        desk.findViewById(R.id.tv_selectName).performClick();
        // Typing into the dialog's search box narrows the list before the row is picked.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Ravi");
        pick("Ravi Kumar (1)");
        desk.findViewById(R.id.btn_submit).performClick();
        assertTrue(alertMessage().startsWith("Attendance Marked at "));
        // A hand-picked check-in is recorded with punch_by Application, against QRCode for a
        // scanned one below; log_by holds the signed-in admin's staff id.
        assertEquals("1 1 Application 100001", server.value("SELECT member_id || ' ' || org_id || ' ' || punch_by || ' ' || log_by FROM attendance"
                + " WHERE att_date = CURRENT_DATE"));
    }

    @Test
    public void theDeskMarksAStaffMembersAttendance() throws Exception {
        MainActivity main = staffDashboard();
        AddAttendance desk = start(AddAttendance.class, tapDrawer(main, R.id.nav_addAttandance));
        // The staff radio button switches the name list from members to staff.
        desk.findViewById(R.id.rb_staff).performClick();
        desk.findViewById(R.id.tv_selectName).performClick();
        pick("Gym Admin");
        assertEquals("Gym Admin", ((TextView) desk.findViewById(R.id.tv_selectName)).getText().toString());
        desk.findViewById(R.id.btn_submit).performClick();
        assertTrue(alertMessage().startsWith("Attendance Marked at "));
        assertEquals("100001 1 Present", server.value("SELECT staff_id || ' ' || org_id || ' ' || status FROM staff_attendance WHERE att_date = CURRENT_DATE"));
        // Marking staff writes only staff_attendance; the member attendance table stays empty.
        assertEquals("0", server.value("SELECT COUNT(*) FROM attendance"));
    }

    /** The desk scans a member's code: an unknown code is refused, a member's is a check-in that the Checked In tile counts. */
    @Test
    public void theDeskScansAMembersCodeAndTheCheckInCounts() throws Exception {
        MainActivity main = staffDashboard();
        AddAttendance desk = start(AddAttendance.class, tapDrawer(main, R.id.nav_addAttandance));
        shadowOf(desk).clickMenuItem(R.id.menu_scan);
        Intent scanner = shadowOf(desk).getNextStartedActivity();
        assertEquals("trainer", scanner.getStringExtra("actName"));
        MarkAttandance camera = start(MarkAttandance.class, scanner);
        // 77 matches no member or staff, so the camera answers with the invalid-code alert.
        scan(camera, "detector", "77");
        assertEquals("Invalid punching code", alertMessage());
        // The alert is dismissed before the next scan so the following alert read is a fresh one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        scan(camera, "detector", "1");
        // A valid code makes the camera start the desk screen again; once started, that screen
        // marks the attendance.
        idleUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        start(AddAttendance.class, shadowOf(camera).getNextStartedActivity());
        assertTrue(alertMessage().startsWith("Attendance Marked at "));
        assertEquals("1 1 QRCode", server.value("SELECT member_id || ' ' || org_id || ' ' || punch_by FROM attendance"));
        tapDrawer(main, R.id.nav_home);
        // Back on home, the Checked In tile counts the scanned member once the dashboard reloads.
        idleUntil(() -> "1".equals(tile(main, "Checked In")));
    }

    /** A staff member's code scanned at the desk punches that staff member, not the member of the same number. */
    @Test
    public void theDeskScansAStaffMembersCode() throws Exception {
        // The scanned code is the new staff member's id; a second member is added so a member
        // lookup could also find someone.
        addStaff("trainer", ",", ",1,");
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 1, '2', 'Asha')");
        String code = server.value("SELECT id FROM staff WHERE username = 'trainer'");
        AddAttendance desk = start(AddAttendance.class, tapDrawer(staffDashboard(), R.id.nav_addAttandance));
        shadowOf(desk).clickMenuItem(R.id.menu_scan);
        MarkAttandance camera = start(MarkAttandance.class, shadowOf(desk).getNextStartedActivity());
        scan(camera, "detector", code);
        idleUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        // Expects one staff punch for that id and no member attendance at all, joined as "1 0".
        assertEquals("1 0", server.value("SELECT (SELECT COUNT(*) FROM staff_attendance WHERE staff_id = ?) || ' ' || (SELECT COUNT(*) FROM attendance)", code));
    }

    /** The staff member scans the gym's code ("<gym>-<branch>"), which marks them present; their log shows it. */
    @Test
    public void theGymsCodeMarksMyAttendance() throws Exception {
        // A punch two days back gives the log one row before the scan.
        server.update("INSERT INTO staff_attendance (gym_id, org_id, staff_id, att_date, in_time) VALUES (1, 1, 100001, ?, ?)",
                LocalDate.now().minusDays(2), LocalTime.of(8, 30));
        MyAttendance mine = start(MyAttendance.class, tapDrawer(staffDashboard(), R.id.nav_selfAtt));
        RecyclerView log = mine.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> log.getAdapter() != null && log.getChildCount() == 1);
        assertEquals(List.of(LocalDate.now().minusDays(2) + " | 08:30:00 | Present"), rows(log));

        shadowOf(mine).clickMenuItem(R.id.menu_scan);
        MarkAttandance camera = start(MarkAttandance.class, shadowOf(mine).getNextStartedActivity());
        // Codes are gym-branch; 1-2 names branch 2, while the admin works only in branch 1, so it
        // is refused.
        scan(camera, "detector", "1-2");
        assertEquals("This is not the code of your gym.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1-1 is gym 1, branch 1, the admin's working branch.
        scan(camera, "detector", "1-1");
        idleUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        MyAttendance back = start(MyAttendance.class, shadowOf(camera).getNextStartedActivity());
        assertTrue(alertMessage().startsWith("Attendance Marked at "));
        RecyclerView after = back.findViewById(R.id.rv_attandancelog);
        // The log now holds two rows: the earlier punch and today's.
        idleUntil(() -> after.getAdapter() != null && after.getChildCount() == 2);
        assertEquals("100001 1 Present", server.value("SELECT staff_id || ' ' || org_id || ' ' || status FROM staff_attendance WHERE att_date = CURRENT_DATE"));
    }
}
