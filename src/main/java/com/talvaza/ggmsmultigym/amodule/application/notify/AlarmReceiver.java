/*
 * Runs two chained requests, birthdays first and then anniversaries, and keeps the broadcast alive
 * with goAsync until the second one answers or either one fails. The names from both lists are
 * joined into one notification. Today's date is stored under Notified only after both requests
 * succeed, so a failed or unconfigured run leaves the next alarm free to try again.
 */
package com.talvaza.ggmsmultigym.amodule.application.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.activity.TodayEvent;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Woken by MainActivity's repeating alarm: fetches today's member birthdays and anniversaries
 * and posts one notification naming them. "Notified" in appSession keeps it to once a day.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "today_events";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final String baseUrl = pref.getString("userBaseUrl", "");
        // Skips the run when no server is configured or when today's notification already went
        // out. Notified holds a yyyy-MM-dd date like the one computed just above, so a second
        // alarm on the same day ends here with no network call.
        if (baseUrl.equals("") || today.equals(pref.getString("Notified", ""))) {
            return;
        }
        final String query = "&gymid=" + pref.getString("gymSubsID", "") + "&org_id=" + pref.getString("selectedorgId", "");
        // goAsync lets onReceive return while the requests run, so every path below must call
        // finish. The success listener does, and so does the shared error listener used by both
        // requests.
        final PendingResult result = goAsync();
        final Response.ErrorListener done = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.finish();
            }
        };
        VolleyQueue.get(context).add(new JsonArrayRequest(baseUrl + "/birth_marriage_alert.php?type=dob" + query,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray birthdays) {
                        // The anniversary request is queued only after the birthdays arrive, so
                        // both arrays are in hand when the notification is built.
                        VolleyQueue.get(context).add(new JsonArrayRequest(baseUrl + "/birth_marriage_alert.php?type=marriage_anni" + query,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray anniversaries) {
                                        notifyEvents(context, names(birthdays), names(anniversaries));
                                        pref.edit().putString("Notified", today).apply();
                                        result.finish();
                                    }
                                }, done));
                    }
                }, done));
    }

    /**
     * Joins member_name values with commas, so two rows named A and B give "A, B". A row without
     * that key is logged and skipped, and an empty array gives an empty string.
     */
    private static String names(JSONArray members) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < members.length(); i++) {
            try {
                names.append(names.length() == 0 ? "" : ", ").append(members.getJSONObject(i).getString("member_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return names.toString();
    }

    private static void notifyEvents(Context context, String birthdays, String anniversaries) {
        // Nothing is posted on a day with no events, yet the caller still writes Notified, so
        // there is no further check that day.
        if (birthdays.equals("") && anniversaries.equals("")) {
            return;
        }
        // Each part appears only when it is non-empty. With birthdays alone the text ends in ". "
        // and trim removes that trailing space.
        String text = (birthdays.equals("") ? "" : "Birthdays: " + birthdays + ". ")
                + (anniversaries.equals("") ? "" : "Anniversaries: " + anniversaries + ".");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O onward, and creating one again with the same id
            // does not duplicate it, so this runs on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Today's events", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TodayEvent.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 means a later notification replaces any earlier one still showing;
        // tapping it opens TodayEvent and dismisses it.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.dash_birthday)
                .setContentTitle("Today's birthdays and anniversaries")
                .setContentText(text.trim())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
