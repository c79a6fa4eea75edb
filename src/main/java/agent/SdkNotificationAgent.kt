/*
 * Keeps the setup state of the per-profile notification agent: initialize stores whether a refresh
 * follows a profile change and sets initialized, and onProfileChanged clears initialized but
 * leaves the refresh flag as it was.
 */
package agent

import android.content.Context
import app.lifecycle.ActivityLifecycleTracker
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider

/**
 * The SDK notification agent of the current profile: it presents the SDK's notifications in the game's
 * activities, placed by the games menu button. A new one is made for each profile.
 */
class SdkNotificationAgent(
    val context: Context,
    val activityCallbacks: ActivityLifecycleTracker,
    val gamesMenuButtonInfoProvider: GamesMenuButtonInfoProvider,
) {
    var initialized = false
        private set
    var refreshAfterProfileChange = false
        private set

    fun initialize(refreshAfterProfileChange: Boolean) {
        this.refreshAfterProfileChange = refreshAfterProfileChange
        initialized = true
    }

    /** The profile it was made for is gone. */
    fun onProfileChanged() {
        initialized = false
    }
}
