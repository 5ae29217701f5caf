// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls. The Builder fills a platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder platform;

        public Builder(Context context, String channelId) {
            // Unlike AndroidX, which accepts the channel id on any API level and ignores it before
            // API 26, this calls the platform two-argument constructor, which exists only from API
            // 26.
            platform = new Notification.Builder(context, channelId);
        }

        @Deprecated
        public Builder(Context context) {
            platform = new Notification.Builder(context);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int argb) {
            platform.setColor(argb);
            return this;
        }

        public Builder setContentInfo(CharSequence info) {
            platform.setContentInfo(info);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            platform.setLargeIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            platform.setPriority(priority);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            platform.setSound(sound);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            platform.setTicker(tickerText);
            return this;
        }

        public Builder setWhen(long when) {
            platform.setWhen(when);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }
}
