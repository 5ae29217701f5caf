/*
 * Covers the exercise screens as gym staff: adding an exercise with videos and editing it, listing
 * the seeded categories, and assigning an exercise with chosen videos to a member. Each screen is
 * reached through the drawer and the intents it records, with start building the next activity
 * from them. Results are checked through the list rows and through SQL on the exercise,
 * exercise_video and assigned_exercise tables.
 */
package com.talvaza.ggmsmultigym.amodule.application.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity.ManageExerciseCat;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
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
        // The category spinner holds four entries against three seeded categories; position 3 is
        // Strength, which the edit shows as selected.
        idleUntil(() -> categories.getCount() == 4);
        categories.setSelection(3);
        type(add, R.id.et_workout, "3 sets of 10 squats");
        ((CheckBox) add.findViewById(R.id.chk_videos)).setChecked(true);
        // With the video box ticked and one add-more click, the video list is expected to have two
        // rows to fill.
        add.findViewById(R.id.ll_addmore).performClick();
        RecyclerView videos = add.findViewById(R.id.rv_dynamic);
        // Idling the main looper lets the RecyclerView lay out the new rows before video reads
        // them with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        video(videos, 0, "Squat");
        video(videos, 1, "Lunge");
        add.findViewById(R.id.btn_submit).performClick();
        idleUntil(add::isFinishing);
        // The new exercise is stored on org 1.
        assertEquals("1", server.value("SELECT org_id FROM exercise"));

        // Saving starts ManageExcersice, which is built from the intent the finished form
        // recorded.
        ManageExcersice list = start(ManageExcersice.class, shadowOf(add).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_items);
        idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        // A row shows the category, the workout and the video count, two here.
        assertEquals(List.of("Strength | 3 sets of 10 squats\nVideos: 2"), rows(rows));
        // The row view passed to performItemClick is newly built by the adapter, which is enough
        // to fire the list's click listener.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AddExcersice edit = start(AddExcersice.class, shadowOf(list).getNextStartedActivity());
        Spinner shown = edit.findViewById(R.id.sp_ucatName);
        idleUntil(() -> shown.getCount() == 4);
        assertEquals("Strength", shown.getSelectedItem().toString());
        RecyclerView editVideos = edit.findViewById(R.id.rv_dynamic);
        // Only row 1 changes, from Lunge to Plank; row 0 keeps Squat.
        video(editVideos, 1, "Plank");
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        // After the edit the video table holds Squat and Plank in id order and Lunge is gone, so
        // the edit replaced the videos rather than adding to them.
        assertEquals("Squat Plank", server.value("SELECT LISTAGG(title, ' ') WITHIN GROUP (ORDER BY id) FROM exercise_video"));
    }

    @Test
    public void theCategoriesAreListed() throws Exception {
        ManageExerciseCat screen = start(ManageExerciseCat.class, tapDrawer(staffDashboard(), R.id.nav_execat));
        ListView names = screen.findViewById(R.id.lv_list);
        // The three categories come back sorted by name.
        idleUntil(() -> names.getAdapter() != null && names.getCount() == 3);
        assertEquals(List.of("Cardio", "Flexibility", "Strength"), rows(names));
    }

    /**
     * Fills one video row with the title and a URL built from it; the row must already be laid out
     * or getChildAt returns null.
     */
    private static void video(RecyclerView videos, int row, String title) {
        ((EditText) videos.getChildAt(row).findViewById(R.id.et_title)).setText(title);
        ((EditText) videos.getChildAt(row).findViewById(R.id.et_url)).setText("https://videos.example/" + title);
    }

    /** The sheet shows the plan's workout and its videos to tick; the ticked ones are stored with the member. */
    @Test
    public void assignsAPlanWithThePickedVideos() throws Exception {
        // The workout is stored as HTML; the sheet shows it as plain text, which is why the check
        // trims "Squats".
        server.update("INSERT INTO exercise (gym_id, org_id, category_id, workout) VALUES (1, 1, 2, '<p>Squats</p>')");
        server.update("INSERT INTO exercise_video (exercise_id, title, url) VALUES (1, 'Squat', 'https://videos.example/squat'),"
                + " (1, 'Lunge', 'https://videos.example/lunge')");
        AssignExcersice screen = start(AssignExcersice.class, tapDrawer(staffDashboard(), R.id.nav_assignexcersice));
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking the member and then the category loads that category's workout and videos into
        // the sheet.
        pick(sheet.findViewById(R.id.sp_uName), "Ravi Kumar (1)");
        pick(sheet.findViewById(R.id.sp_ucatName), "Strength");
        assertEquals("Squats", ((TextView) sheet.findViewById(R.id.tv_workout)).getText().toString().trim());
        RecyclerView videos = sheet.findViewById(R.id.rv_videorv);
        idleUntil(() -> videos.getChildCount() == 2);
        ((CheckBox) videos.getChildAt(1).findViewById(R.id.chk_exercise)).setChecked(true);
        sheet.findViewById(R.id.button_submit).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_assignexercise);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // The assignment row shows the member, the category and today's date.
        assertEquals(List.of("Ravi Kumar | Strength | " + LocalDate.now()), rows(list));
        // The stored member id, exercise id and workout value are compared as one string.
        assertEquals("1 1 {,2,", server.value("SELECT member_id || ' ' || exercise_id || ' ' || workout FROM assigned_exercise"));
    }
}
