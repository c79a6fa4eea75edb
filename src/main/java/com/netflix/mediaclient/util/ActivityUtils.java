/*
 * Static helpers around activities: device build facts read once when the class loads, resolving
 * an intent to an activity, and restarting the app.
 */
package com.netflix.mediaclient.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

public abstract class ActivityUtils
{
    /** The device's build tags and build time (seconds), which the sign-in screen checks against its requirements. */
    public static final String buildTags = Build.TAGS;
    /**
     * Integer division drops the milliseconds: 12,345,678 ms becomes 12,345 s.
     */
    public static final long buildTimeSeconds = Build.TIME / 1000;

    /** The activity that would handle the intent, or null when none would. */
    public static ResolveInfo resolveActivity(final Context context, final Intent intent) {
        // Flags of 0 leave out MATCH_DEFAULT_ONLY, so the matching activity need not declare the
        // default category.
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    /** Starts the application afresh from its launch activity and ends the current process. */
    public static void restartApplication(final Application application) {
        final Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK removes the
            // task's existing activities, so the launch activity starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        }
        // The process exits even when there is no launch intent; in that case the app simply ends
        // and does not restart.
        Runtime.getRuntime().exit(0);
    }
}
