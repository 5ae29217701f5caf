/*
 * Robolectric test of the birthday alarm. Starting MainActivity schedules an alarm, and the test
 * fires that alarm's PendingIntent itself. It checks that the first firing posts one notification
 * naming today's birthdays and that a second firing on the same day posts nothing.
 */
package com.talvaza.ggmsmultigym.amodule.application.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;

public class AlarmReceiverTest extends AppTest {

    @Test
    public void theAlarmNamesTodaysBirthdaysOnceADay() throws Exception {
        // Keeps the gym's end date a month ahead before signing in.
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // A date of birth exactly 28 years back makes today the member's birthday.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, phone, dob) VALUES (1, 1, '2', 'Meera Shah', '9000000101', ?)",
                LocalDate.now().minusYears(28));
        start(MainActivity.class, signIn("admin", "admin123", false));
        Context app = RuntimeEnvironment.getApplication();
        // The manifest names the receiver without an intent filter; Robolectric hands the alarm's explicit broadcast
        // only to a registered one.
        app.registerReceiver(new AlarmReceiver(), new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // The alarm that starting MainActivity scheduled; sending its operation stands in for the
        // alarm going off.
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        alarm.send();
        idleUntil(() -> notifications.size() == 1);
        assertEquals("Birthdays: Meera Shah.", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        alarm.send();
        // idleUntil returns false when its condition never holds within 1500 ms, which here means
        // no notification was posted.
        assertFalse("a second alarm the same day posts nothing", idleUntil(() -> notifications.size() > 0, 1500));
    }
}
