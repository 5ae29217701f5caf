/*
 * Ends the app by starting this screen as a new task that replaces every open screen, then
 * finishing it and removing its task from recent apps.
 */
package com.talvaza.ggmsmultigym.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the app: exitApp replaces the whole task with this screen, which at once finishes and
 * takes the task out of the recent apps.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }

    public static void exitApp(Activity activity) {
        Intent intent = new Intent(activity, ExitActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, and it finishes every activity in
        // the task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
