package com.netflix.mediaclient.ui.api

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile

/** The account's profiles and the current one, as the screens' repositories hand them on. */
data class ProfilesResult(val status: Status, val profiles: List<UserProfile>, val currentProfile: UserProfile?)

/** How choosing a profile ended, and the profile current after it. */
data class SelectProfileResult(val status: Status, val currentProfile: UserProfile?)

/** How signing out ended. */
data class LogoutResult(val status: Status, val message: String?)
