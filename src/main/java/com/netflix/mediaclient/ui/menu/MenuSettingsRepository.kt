/*
 * Gives the in-game menu access to profile, account, device and app data by waiting on platform
 * agents and turning their answers into result objects. Most suspend methods first await the game
 * user manager through waitForGameUserManager, which keeps it in a field so later calls skip the
 * wait. When the manager cannot be obtained, they return a NOT_AVAILABLE status instead of
 * throwing. The class also holds the current profile from the last listing, which clear() resets,
 * and caches the game title once it is found.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import app.drm.EsnProvider
import app.drm.WidevineEsnProvider
import app.agent.AgentManager
import app.lifecycle.ErrorStatuses
import apollo.payload.TokenPurpose
import tokenstatus.AutoLoginTokenStatus
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.GameUserManager
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.ProfilesResult
import com.netflix.mediaclient.ui.api.SelectProfileResult
import com.netflix.mediaclient.util.AppInfoUtils
import autologin.AutoLoginToken
import autologin.AutoLoginTokenRequest
import deviceinfo.ConfigService
import deviceinfo.DeviceInfoAgent
import app.logging.TaggedLogger

/**
 * Implementation of MenuRepository.
 */
class MenuSettingsRepository : MenuRepository {
    // Cached after the first successful wait for the agent.
    var gameUserManager: GameUserManager? = null
    var currentProfile: UserProfile? = null
    var gameTitle : String? = null

    /**
     * Returns the cached manager if there is one; otherwise suspends on the platform and stores
     * the result, so a null result is retried on the next call rather than kept.
     */
    suspend fun waitForGameUserManager(): GameUserManager? {
        if (gameUserManager != null) {
            return gameUserManager
        }
        gameUserManager = NetflixPlatformProvider.waitForAgent(GameUserManager::class.java)
        if (gameUserManager == null) {
            Log.error(TAG, "")
        }
        return gameUserManager
    }

    override fun clear() {
        currentProfile = null
    }

    override suspend fun getProfilesList(): ProfilesResult {
        val userManager = waitForGameUserManager() ?: return ProfilesResult(
            ErrorStatuses.NOT_AVAILABLE,
            emptyList(),
            null
        )
        // The current profile is stored before the list is built, so the field matches this
        // listing; a null profile collection becomes an empty list with SUCCESS status.
        currentProfile = userManager.currentProfile
        val list = userManager.allProfiles?.toList() ?: emptyList()

        return ProfilesResult(
            ErrorStatuses.SUCCESS,
            list,
            currentProfile
        )
    }

    override suspend fun selectProfile(profileGuid: String?, pin: String?): SelectProfileResult {
        val userManager =
            waitForGameUserManager() ?: return SelectProfileResult(ErrorStatuses.NOT_AVAILABLE, null)
        // The status comes straight from the manager's selection result, and the profile is read
        // afterwards so it reflects any switch the selection made.
        val status = userManager.selectProfile(profileGuid, pin).status
        val currentProfile = userManager.currentProfile
        return SelectProfileResult(status, currentProfile)
    }

    override suspend fun logout(): LogoutResult {
        val userManager = waitForGameUserManager() ?: return LogoutResult(ErrorStatuses.NOT_AVAILABLE, null)
        val result = userManager.logout()
        return LogoutResult(result.status, result.message)
    }

    override fun getNgpUserVersion(): String {
        return ""
    }

    override suspend fun getEsn(): String {
        val esnProvider = NetflixPlatformProvider.waitForAgent(EsnProvider::class.java)
        // An absent agent, fingerprint or id yields an empty string rather than null.
        return (esnProvider as WidevineEsnProvider?)?.deviceFingerprint?.fullId ?: ""
    }

    override suspend fun refreshProfiles(): Status {
        // Passes the manager's own status through, or NOT_AVAILABLE when no manager could be
        // obtained.
        return waitForGameUserManager()?.refreshProfiles() ?: ErrorStatuses.NOT_AVAILABLE
    }

    override suspend fun createAutoLoginToken(): AutoLoginToken {
        // Without a UserAgent, no request is made and an Unknown-status token with no value is
        // returned.
        return NetflixPlatformProvider.waitForAgent(UserAgent::class.java)?.let {
            AutoLoginTokenRequest(
                userAgent = it,
                purpose = TokenPurpose.ACCOUNT_LITE_SESSION_TRANSFER
            ).createToken()
        } ?: AutoLoginToken(AutoLoginTokenStatus.Unknown, null)
    }

    override fun getGameAppVersion(context: android.content.Context): String {
        return AppInfoUtils.getAppVersion(context) ?: ""
    }

    override fun getGameAppBuildVersion(context: android.content.Context): String {
        return AppInfoUtils.getAppBuild(context).toString()
    }

    override suspend fun getCurrentGameTitle(): String? {
        // A found title is cached, so later calls return without touching the platform; a null
        // title leaves the cache empty and the next call fetches again.
        if(gameTitle!=null) {
            return gameTitle
        }
        val netflixPlatform: NetflixPlatformImpl = NetflixPlatformProvider.netflixPlatform ?: return null
        val agentManager: AgentManager = netflixPlatform.agentManager ?: return null
        // If the agent manager has no ConfigService agent, requireNotNull throws
        // IllegalArgumentException rather than returning null.
        val agent: Agent = requireNotNull(agentManager.getAgent(ConfigService::class.java)) { "" }
        val repo = (agent as DeviceInfoAgent).fetchFromRepository()
        val title = repo?.title
        if(title != null) {
            gameTitle = title
            return title
        }
        return null
    }

    companion object : TaggedLogger("") {
        const val TAG = ""
    }
}
