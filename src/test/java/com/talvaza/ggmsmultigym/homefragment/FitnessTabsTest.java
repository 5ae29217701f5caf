/*
 * Checks that the member home's measurement, diet and exercise tabs show the rows stored for the
 * signed-in member. Each test inserts rows through server.update, then tab() signs in as the
 * member and clicks a bottom-navigation item. The test then waits on the looper until the tab's
 * list has data. shownRows reads the list-view tabs and text reads the first card of the
 * measurement recycler, and the expected strings pin down each screen's formatting.
 */
package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** The member home's Diet, Exercise and Measurement tabs: what the staff screens stored for the member, the member sees. */
public class FitnessTabsTest extends FitnessTest {

    @Test
    public void myMeasurementsAreMineOnly() throws Exception {
        // A second member with a measurement one day later checks that another member's rows never
        // reach this list.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 1, '2', 'Asha')");
        // The row for member_id 1 is the one expected, so member_id 1 is the signed-in member
        // here.
        server.update("INSERT INTO measurement (gym_id, org_id, member_id, date, height, weight) VALUES (1, 1, 1, ?, '170', '72'),"
                + " (1, 1, 2, ?, '160', '55')", LocalDate.of(2026, 3, 5), LocalDate.of(2026, 3, 6));
        UserHome home = tab(R.id.navigation_measurement);
        // Waits for exactly one card; if the other member's measurement leaked in, the count would
        // be 2 and the wait would not end.
        idleUntil(() -> home.findViewById(R.id.rv_mymeasurement) != null && ((RecyclerView) home.findViewById(R.id.rv_mymeasurement)).getChildCount() == 1);
        RecyclerView list = home.findViewById(R.id.rv_mymeasurement);
        // Name and date are joined into one string; the date shows as month abbreviation,
        // two-digit day and year, not in the ISO form it was stored in.
        assertEquals("Ravi Kumar Mar 05, 2026", text(list, R.id.tv_mName) + " " + text(list, R.id.tv_assignDate));
    }

    @Test
    public void myDietIsTheAssignedOnesMeals() throws Exception {
        // Only the first and eighth meal slots are filled, and the expected row lists just those
        // two, so empty slots in between are left out.
        server.update("INSERT INTO diet (gym_id, org_id, diet_name, time, qty, food, time8, qty8, food8, prescribed)"
                + " VALUES (1, 1, 'Lean', '07:00', '2', 'Eggs', '22:00', '1 glass', 'Milk', 'Coach')");
        // The assignment links to the diet by its name through category, not by an id.
        server.update("INSERT INTO assigned_diet (gym_id, org_id, member_id, category, date) VALUES (1, 1, 1, 'Lean', ?)", LocalDate.of(2026, 3, 5));
        UserHome home = tab(R.id.navigation_diet);
        // One row: diet name with the ISO assignment date, one line per filled meal as time,
        // quantity and food, then the prescriber after By.
        assertEquals(List.of("Lean (2026-03-05)\n07:00 2 Eggs\n22:00 1 glass Milk\nBy Coach"), shownRows(home));
    }

    @Test
    public void myExerciseIsThePlanWithThePickedVideos() throws Exception {
        server.update("INSERT INTO exercise (gym_id, org_id, category_id, workout) VALUES (1, 1, 2, 'Squats')");
        server.update("INSERT INTO exercise_video (exercise_id, title, url) VALUES (1, 'Squat', 'https://videos.example/squat'),"
                + " (1, 'Lunge', 'https://videos.example/lunge')");
        // Of the two videos inserted, the expected row shows only Lunge, so the assignment's
        // workout value selects which videos appear.
        server.update("INSERT INTO assigned_exercise (gym_id, org_id, member_id, exercise_id, workout, date) VALUES (1, 1, 1, 1, '{,2,', ?)",
                LocalDate.of(2026, 3, 5));
        UserHome home = tab(R.id.navigation_exercise);
        // The heading reads Strength while the exercise is Squats, so the heading comes from
        // category_id 2 rather than from the workout name.
        assertEquals(List.of("Strength (2026-03-05)\nSquats\nLunge: https://videos.example/lunge"), shownRows(home));
    }

    private UserHome tab(int item) {
        // Each call starts a fresh home under the member's sign-in, so the default tab loads first
        // and the click then switches to the tab under test.
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(item).performClick();
        return home;
    }

    private static List<String> shownRows(UserHome home) {
        // The list view is there with an adapter only once the tab has loaded its data, so both
        // are awaited before the rows are read.
        idleUntil(() -> home.findViewById(R.id.lv_list) != null && ((ListView) home.findViewById(R.id.lv_list)).getAdapter() != null);
        return rows((ListView) home.findViewById(R.id.lv_list));
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
