package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity.ManageExerciseCat;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.List;

public class ManageExcersiceTest extends FitnessTest {

    /** An exercise of a category with two videos; a tap on its row edits it, and the edit replaces its videos. */
    @Test
    public void addsAnExerciseWithVideosAndEditsIt() throws Exception {
        MainActivity main = staffDashboard();
        ManageExcersice manage = start(ManageExcersice.class, tapDrawer(main, R.id.nav_excercisemgt));
        shadowOf(manage).clickMenuItem(R.id.menu_addItem);
        AddExcersice add = start(AddExcersice.class, shadowOf(manage).getNextStartedActivity());
        Spinner categories = add.findViewById(R.id.sp_ucatName);
        idleUntil(() -> categories.getCount() == 4);
        categories.setSelection(3);
        ((EditText) add.findViewById(R.id.et_workout)).setText("3 sets of 10 squats");
        ((CheckBox) add.findViewById(R.id.chk_videos)).setChecked(true);
        add.findViewById(R.id.ll_addmore).performClick();
        RecyclerView videos = add.findViewById(R.id.rv_dynamic);
        shadowOf(Looper.getMainLooper()).idle();
        video(videos, 0, "Squat", "https://videos.example/squat", "slow");
        video(videos, 1, "Lunge", "https://videos.example/lunge", "");
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(add::isFinishing);
        assertEquals("Strength 1 Squat,Lunge", server.value("SELECT c.workout_cat || ' ' || e.org_id || ' ' || LISTAGG(v.title, ',') WITHIN GROUP (ORDER BY v.id)"
                + " FROM exercise e JOIN exercise_category c ON c.id = e.category_id JOIN exercise_video v ON v.exercise_id = e.id GROUP BY c.workout_cat, e.org_id"));

        ManageExcersice list = start(ManageExcersice.class, shadowOf(add).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_items);
        idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        assertEquals(List.of("Strength | 3 sets of 10 squats\nVideos: 2"), rows(rows));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AddExcersice edit = start(AddExcersice.class, shadowOf(list).getNextStartedActivity());
        Spinner shown = edit.findViewById(R.id.sp_ucatName);
        idleUntil(() -> shown.getCount() == 4);
        assertEquals("Strength", shown.getSelectedItem().toString());
        RecyclerView editVideos = edit.findViewById(R.id.rv_dynamic);
        video(editVideos, 1, "Plank", "https://videos.example/plank", "60 s");
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("Squat Plank", server.value("SELECT LISTAGG(title, ' ') WITHIN GROUP (ORDER BY id) FROM exercise_video"));
    }

    @Test
    public void theCategoriesAreListed() throws Exception {
        ManageExerciseCat screen = start(ManageExerciseCat.class, tapDrawer(staffDashboard(), R.id.nav_execat));
        ListView names = screen.findViewById(R.id.lv_list);
        idleUntil(() -> names.getAdapter() != null && names.getCount() == 3);
        assertEquals(List.of("Cardio", "Flexibility", "Strength"), rows(names));
    }

    private static void video(RecyclerView videos, int row, String title, String url, String note) {
        ((EditText) videos.getChildAt(row).findViewById(R.id.et_title)).setText(title);
        ((EditText) videos.getChildAt(row).findViewById(R.id.et_url)).setText(url);
        ((EditText) videos.getChildAt(row).findViewById(R.id.et_note)).setText(note);
    }
}
