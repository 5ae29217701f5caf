package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

/** The member's own attendance: at the gym by its code, a personal-training session by the trainer's code, and the session log. */
public class MemberAttendanceTest extends FitnessTest {

    @Test
    public void theGymsCodeChecksTheMemberIn() throws Exception {
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.scan_qr).performClick();
        MarkAttandance camera = start(MarkAttandance.class, shadowOf(home).getNextStartedActivity());
        scan(camera, "detector", "1-1");
        idleUntil(camera::isFinishing);
        assertEquals("1 1 QRCode", server.value("SELECT member_id || ' ' || org_id || ' ' || punch_by FROM attendance WHERE att_date = CURRENT_DATE"));

        // my attendance log, from my profile
        home.findViewById(R.id.user_profile).performClick();
        UserProfile profile = start(UserProfile.class, shadowOf(home).getNextStartedActivity());
        profile.findViewById(R.id.btn_attendance).performClick();
        MemAttendenceHistory log = start(MemAttendenceHistory.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView rows = log.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals(LocalDate.now() + " | ", rows(rows).get(0).substring(0, 13));
        assertEquals("Present", rows(rows).get(0).replaceAll(".* \\| ", ""));
    }

    /** One session an invoice a day: the second scan of the day is refused; the session log lists the one marked. */
    @Test
    public void theTrainersCodeMarksOneSessionADay() throws Exception {
        addStaff("coach", ",home,", ",1,");
        signIn("member", "member123", true);
        // as the member's PT plan row starts it (PlanListAdapter's scan icon)
        Intent plan = new Intent(RuntimeEnvironment.getApplication(), PackAttandance.class).putExtra("trainerId", "2")
                .putExtra("trainerPlanId", "5").putExtra("ptPlanId", "3").putExtra("invNo", "INV7");
        PackAttandance camera = start(PackAttandance.class, plan);
        scan(camera, "barcodeDetector", "1-T2");
        idleUntil(camera::isFinishing);
        assertEquals(UserHome.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1 2 INV7 5 1 present", server.value("SELECT member_id || ' ' || trainer_id || ' ' || inv_no || ' ' || tp_id || ' ' || org_id"
                + " || ' ' || attendance FROM pt_attendance WHERE att_date = CURRENT_DATE"));

        PackAttandance again = start(PackAttandance.class, plan);
        scan(again, "barcodeDetector", "1-T2");
        assertEquals("Session already marked today", alertMessage());
        assertEquals("Dear, Ravi Kumar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        MemAttendenceHistory log = start(MemAttendenceHistory.class, new Intent(RuntimeEnvironment.getApplication(), MemAttendenceHistory.class)
                .putExtra("aData", "pt").putExtra("ptInvNo", "INV7"));
        RecyclerView rows = log.findViewById(R.id.rv_attandancelog);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals(LocalDate.now() + " | ", rows(rows).get(0).substring(0, 13));
        assertEquals("present", rows(rows).get(0).replaceAll(".* \\| ", ""));
    }

    @Test
    public void anotherTrainersCodeMarksNothing() throws Exception {
        signIn("member", "member123", true);
        PackAttandance camera = start(PackAttandance.class, new Intent(RuntimeEnvironment.getApplication(), PackAttandance.class)
                .putExtra("trainerId", "1").putExtra("invNo", "INV7"));
        scan(camera, "barcodeDetector", "1-T9");
        idleUntil(camera::isFinishing);
        assertEquals(List.of(), server.rows("SELECT id FROM pt_attendance"));
    }
}
