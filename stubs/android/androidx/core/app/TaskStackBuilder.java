// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls. It hands on to the platform TaskStackBuilder.
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder platform;

    private TaskStackBuilder(Context context) {
        platform = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        platform.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        platform.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return platform.getPendingIntent(requestCode, flags);
    }
}
