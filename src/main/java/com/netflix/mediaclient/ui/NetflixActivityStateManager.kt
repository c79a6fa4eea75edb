/*
 * onAnyActivityStart must be called on every activity start to keep the name current; it takes the
 * name from a NetflixActivity and sets null for any other activity.
 */
package com.netflix.mediaclient.ui

import android.app.Activity

// Knows which of the SDK's screens was started last; null while the game's own activity is on top.
object NetflixActivityStateManager {

    enum class NetflixActivityName {
        AchievementsActivity,
        ExternalLinkActivity,
        IdentityActivity,
        SdkAuthActivity,
        SdkErrorActivity,
    }

    /**
     * Volatile, so a read on another thread sees the latest start.
     */
    @Volatile
    var currentActivityName: NetflixActivityName? = null
        private set

    fun onAnyActivityStart(activity: Activity) {
        currentActivityName = (activity as? NetflixActivity)?.netflixActivityName
    }
}
