/*
 * Logs each breadcrumb prefixed with the simple class name of the tracker's current activity.
 * initialize stores the tracker, and until it runs the prefix is null.
 */
package app.errors

import android.content.Context
import app.lifecycle.ActivityLifecycleTracker
import com.netflix.mediaclient.Log

/**
 * Writes each breadcrumb to the log, with the activity in front at the time. The start hands it
 * the lifecycle tracker.
 */
class DefaultErrorHandler : ErrorHandler {
    /**
     * Volatile because initialize and leaveBreadcrumb may run on different threads, so later
     * breadcrumbs see the tracker once it is set.
     */
    @Volatile
    private var lifecycleTracker: ActivityLifecycleTracker? = null

    fun initialize(context: Context, lifecycleTracker: ActivityLifecycleTracker, crashReporterId: String) {
        this.lifecycleTracker = lifecycleTracker
        Log.debug(TAG, crashReporterId)
    }

    override fun leaveBreadcrumb(message: String) {
        // Before initialize, or when no activity is current, this is null and the line begins with
        // "null: ".
        val activity = lifecycleTracker?.currentActivity?.javaClass?.simpleName
        Log.debug(TAG, "$activity: $message")
    }

    companion object {
        private const val TAG = "ErrorHandler"
    }
}
