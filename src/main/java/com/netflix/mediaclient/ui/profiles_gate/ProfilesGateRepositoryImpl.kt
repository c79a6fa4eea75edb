/*
 * Adapts GameUserManager to the ProfilesGateRepository interface. Every operation first gets the
 * manager through waitForGameUserManager, which waits on NetflixPlatformProvider and caches a
 * non-null result in gameUserManager. When no manager is available, each operation returns
 * ErrorStatuses.NOT_AVAILABLE instead of throwing.
 */
package com.netflix.mediaclient.ui.profiles_gate

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.GameUserManager
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.ProfilesResult
import com.netflix.mediaclient.ui.api.SelectProfileResult
import app.lifecycle.ErrorStatuses

/**
 * Implementation of ProfilesGateRepository that communicates with the GameUserManager
 * via NetflixPlatformProvider.waitForAgent()
 */
class ProfilesGateRepositoryImpl : ProfilesGateRepository {

    /**
     * Exposed as a plain public field, so a manager assigned here beforehand lets
     * waitForGameUserManager skip the wait entirely.
     */
    @JvmField
    var gameUserManager: GameUserManager? = null

    // Wait for GameUserManager agent and cache it
    suspend fun waitForGameUserManager(): GameUserManager? {
        // Only a non-null manager short-circuits, so after a failed wait the next call waits for
        // the agent again.
        if (gameUserManager != null) {
            return gameUserManager
        }

        gameUserManager = NetflixPlatformProvider.waitForAgent(GameUserManager::class.java)

        if (gameUserManager == null) {
            // The failure is only logged; the null is returned and each caller maps it to
            // NOT_AVAILABLE.
            Log.error(ProfilesGateFragment.decode(""), ProfilesGateFragment.decode(""))
        }

        return gameUserManager
    }

    override suspend fun getProfilesList(): ProfilesResult {
        val manager = waitForGameUserManager()
        return if (manager != null) {
            // A null profile collection from the manager becomes an empty list, so SUCCESS can
            // arrive with no profiles.
            val profiles = manager.allProfiles?.toList() ?: emptyList()
            ProfilesResult(
                status = ErrorStatuses.SUCCESS,
                profiles = profiles,
                currentProfile = manager.currentProfile
            )
        } else {
            ProfilesResult(
                status = ErrorStatuses.NOT_AVAILABLE,
                profiles = emptyList(),
                currentProfile = null
            )
        }
    }

    override suspend fun selectProfile(profileGuid: String, pin: String): SelectProfileResult {
        val manager = waitForGameUserManager()
        return if (manager != null) {
            // The manager's own result, including its status, is passed through unchanged.
            manager.selectProfile(profileGuid, pin)
        } else {
            SelectProfileResult(ErrorStatuses.NOT_AVAILABLE, null)
        }
    }

    override suspend fun refreshProfiles(): Status {
        val manager = waitForGameUserManager()
        return if (manager != null) {
            manager.refreshProfiles()
        } else {
            ErrorStatuses.NOT_AVAILABLE
        }
    }

    override suspend fun logout(): LogoutResult {
        val manager = waitForGameUserManager()
        return if (manager != null) {
            manager.logout()
        } else {
            LogoutResult(ErrorStatuses.NOT_AVAILABLE, null)
        }
    }

    companion object {
        const val TAG = ""
    }
}
