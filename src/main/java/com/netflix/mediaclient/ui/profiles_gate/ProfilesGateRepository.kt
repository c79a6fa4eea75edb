/*
 * Declares the suspending calls behind the profile gate: reading the profile list, selecting a
 * profile by its guid and PIN, refreshing the profiles and logging out. Callers run them from a
 * coroutine, such as a view model's scope.
 */
package com.netflix.mediaclient.ui.profiles_gate

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.ProfilesResult
import com.netflix.mediaclient.ui.api.SelectProfileResult

/** Where the profile gate gets the account's profiles and chooses one. */
interface ProfilesGateRepository {
    suspend fun getProfilesList(): ProfilesResult

    suspend fun selectProfile(profileGuid: String, pin: String): SelectProfileResult

    suspend fun refreshProfiles(): Status

    suspend fun logout(): LogoutResult
}
