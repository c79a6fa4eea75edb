/*
 * Profiles may be null before they are known. Choosing a profile, refreshing and signing out are
 * suspend calls that return their own result types.
 */
package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.SelectProfileResult

/** What the SDK's screens ask of the user agent: the account's profiles, choosing one, refreshing them, signing out. */
interface GameUserManager {
    /**
     * Null when no profiles are loaded.
     */
    val allProfiles: List<UserProfile>?
    val currentProfile: UserProfile?

    suspend fun selectProfile(profileGuid: String?, pin: String?): SelectProfileResult

    suspend fun refreshProfiles(): Status

    suspend fun logout(): LogoutResult
}
