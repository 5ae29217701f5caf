package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

public class AssignExcersiceTest extends FitnessTest {

    /** The sheet shows the plan's workout and its videos to tick; the ticked ones are stored with the member. */
    @Test
    public void assignsAPlanWithThePickedVideos() throws Exception {
        server.update("INSERT INTO exercise (gym_id, org_id, category_id, workout) VALUES (1, 1, 2, '<p>Squats</p>')");
        server.update("INSERT INTO exercise_video (exercise_id, title, url) VALUES (1, 'Squat', 'https://videos.example/squat'),"
                + " (1, 'Lunge', 'https://videos.example/lunge')");
        AssignExcersice screen = start(AssignExcersice.class, tapDrawer(staffDashboard(), R.id.nav_assignexcersice));
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        choose(sheet.findViewById(R.id.sp_uName), "Ravi Kumar (1)");
        choose(sheet.findViewById(R.id.sp_ucatName), "Strength");
        assertEquals("Squats", ((TextView) sheet.findViewById(R.id.tv_workout)).getText().toString().trim());
        RecyclerView videos = sheet.findViewById(R.id.rv_videorv);
        idleUntil(() -> videos.getChildCount() == 2);
        ((CheckBox) videos.getChildAt(1).findViewById(R.id.chk_exercise)).setChecked(true);
        sheet.findViewById(R.id.button_submit).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_assignexercise);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(List.of("Ravi Kumar | Strength | " + LocalDate.now()), rows(list));
        assertEquals("1 1 {,2,", server.value("SELECT member_id || ' ' || exercise_id || ' ' || workout FROM assigned_exercise"));
    }
}
