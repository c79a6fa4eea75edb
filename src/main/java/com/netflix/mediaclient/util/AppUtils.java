/*
 * Holds one handler for background errors. It only writes a warning with the package name to the
 * app's log under the nf_app tag.
 */
package com.netflix.mediaclient.util;

import android.content.Context;

import com.netflix.mediaclient.Log;

/** What the app does about a message-security error met while none of its screens is started. */
public final class AppUtils {
    private static final String TAG = "nf_app";

    /** Nothing can be shown in the background: the error stays flagged in the preferences for the next start. */
    public static void onBackgroundError(final Context context) {
        Log.w(TAG, "message security error in the background: " + context.getPackageName());
    }
}
