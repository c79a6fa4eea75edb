/*
 * Gathers the menu's contracts and small helpers. MenuRepository is what the menu's view model
 * calls for profiles, sign-out, device and version data. MenuActivityCallbacks is how MenuActivity
 * reaches the fragment it shows. MenuCL logs menu selections. openAutoLoginUrlInApp turns an
 * auto-login token into a success or error callback.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import app.drm.WidevineEsnProvider
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.event.discrete.Selected
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.ProfilesResult
import com.netflix.mediaclient.ui.api.SelectProfileResult
import com.netflix.nfgsdk.internal.PlatformClientContext
import autologin.AutoLoginToken

/** What the games menu asks of the account, the device and the game. */
interface MenuRepository {
    fun clear()
    /**
     * Suspending members must be called from a coroutine; the plain ones return at once.
     */
    suspend fun getProfilesList(): ProfilesResult
    suspend fun selectProfile(profileGuid: String?, pin: String?): SelectProfileResult
    suspend fun logout(): LogoutResult
    fun getNgpUserVersion(): String
    suspend fun getEsn(): String
    /**
     * Returns only a Status, so callers read the refreshed list through getProfilesList.
     */
    suspend fun refreshProfiles(): Status
    suspend fun createAutoLoginToken(): AutoLoginToken
    /**
     * The version getters need a Context, unlike the other members.
     */
    fun getGameAppVersion(context: Context): String
    fun getGameAppBuildVersion(context: Context): String
    suspend fun getCurrentGameTitle(): String?
}

/** The versions and ESN the account page is opened with. */
data class MenuAboutGame(val esn: String, val ngpVersion: String, val gameVersion: String, val gameBuildVersion: String)

/** What the menu's activity asks of the fragment it shows. */
interface MenuActivityCallbacks {
    /**
     * Called by the activity. Each implementation decides how to show or hide loading and how to
     * react.
     */
    fun showLoadingScreen()
    fun hideLoadingScreen()
    fun onNetworkChange()
    fun willStartHandleCreationFlow(): Boolean
    fun fetchProfilesList()
    fun refreshProfilesList()
}

/** The client-log events of the menu. */
class MenuCL(private val gamePlaySessionId: String) {
    /**
     * Logs moving from the game menu view to the achievements list with a show command.
     */
    fun logAchievementsTapped() =
        Logger.INSTANCE.logEvent(Selected(AppView.achievementsList, AppView.netflixGameMenu, CommandValue.ShowCommand, null))
}

/** Gives these files' hidden strings back as they are. */
internal fun MenuSettingsRepository.Companion.PzK(encoded: String): String = encoded

/**
 * Returns its argument unchanged, the same as PzK.
 */
internal fun MenuSettingsRepository.Companion.decodeString(encoded: String): String = encoded

/** The device id the ESN provider read from the device id store. */
internal val PlatformClientContext.longDeviceId: String?
    get() = (NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(WidevineEsnProvider::class.java) as WidevineEsnProvider?)?.deviceId


/** Opens the page with the token when the server gave one; otherwise tells of the failure. */
internal fun MenuSettingsViewModel.openAutoLoginUrlInApp(
    token: AutoLoginToken,
    onSuccess: (String) -> Unit,
    onError: () -> Unit,
) {
    // Reading the token into a local lets the null check below also smart-cast it for onSuccess.
    val value = token.token
    // onSuccess runs only when the status is Success and a token is present. A Success status with
    // a null token, or any other status, goes to onError.
    if (token.status == tokenstatus.AutoLoginTokenStatus.Success && value != null) onSuccess(value) else onError()
}
