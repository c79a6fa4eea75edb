/*
 * log and debug write the same debug-level line under the nf_msl_store tag; only their names
 * differ.
 */
package app.auth;

import com.netflix.mediaclient.Log;

/** Debug lines of the message security layer's stores. */
public final class DebugLog {
    private static final String TAG = "nf_msl_store";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
