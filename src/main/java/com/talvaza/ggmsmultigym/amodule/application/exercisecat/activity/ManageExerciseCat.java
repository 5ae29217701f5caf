/*
 * Shows the gym's exercise category names on ManageListActivity's shared list screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity;

import com.talvaza.ggmsmultigym.helper.ManageListActivity;

import org.json.JSONArray;

/**
 * Lists the gym's exercise categories, the ones that the exercise form offers (view_exetcat.php).
 */
public class ManageExerciseCat extends ManageListActivity {

    public ManageExerciseCat() {
        super("Exercise Category", "view_exetcat.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        // Rows are built from each object's "workout_cat" value, not "name", and showNames's
        // result is returned as is.
        return showNames(response, "workout_cat");
    }
}
