/*
 * Holds one lazily created Volley RequestQueue in a static field and hands it to every caller.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. It is made on first use from the application context and runs for
 * the life of the process, so a screen that loads again starts no new threads.
 */
public class VolleyQueue {

    private static RequestQueue queue;

    /**
     * synchronized keeps two first callers from building two queues; the application context keeps
     * the long-lived queue from holding on to an activity.
     */
    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
