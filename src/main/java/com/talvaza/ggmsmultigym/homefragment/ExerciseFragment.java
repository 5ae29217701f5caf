/*
 * Only the backend file, a message text and the row format set this tab apart; rowText turns each
 * JSON entry into two lines of text.
 */
package com.talvaza.ggmsmultigym.homefragment;

import org.json.JSONObject;

/**
 * Exercise tab of the member home: lists the workouts assigned to the signed-in member (my_exercise.php): each entry's category, workout and date.
 */
public class ExerciseFragment extends MemberListFragment {

    public ExerciseFragment() {
        super("my_exercise.php", "No exercise assigned");
    }

    @Override
    protected String rowText(JSONObject object) {
        // Example: category_name "Legs", date "Mon" and workout "Squats" give "Legs (Mon)" over
        // "Squats"; missing fields print as empty.
        return object.optString("category_name") + " (" + object.optString("date") + ")\n" + object.optString("workout");
    }
}
