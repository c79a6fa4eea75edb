/*
 * Declares the UI entry points the rest of the SDK calls. The suspending functions run a flow or
 * screen, many of them seeded with the Status that prompted it. The plain functions act at once on
 * menus, the menu button, panels and notifications.
 */
package com.netflix.mediaclient.ui.api

import android.app.Activity
import com.netflix.games.NetflixResult
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.menu.MenuSettingType
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider

/** The SDK's UI flows; each call returns once its screen has given its result. */
interface SdkUiApi {
    /**
     * Not suspending, so it returns without waiting for any screen.
     */
    fun clearAndResetAllNetflixMenus()

    suspend fun completeCheckPlayerAccessErrorFlow(result: Status)

    suspend fun completeErrorActivityForStatusFlow(status: Status)

    suspend fun completeLoginPasswordUIFlow()

    suspend fun completeNpgCheckAccessUnknownActionFlow(result: Status)

    suspend fun completeOnAppUpdateRequiredFlow()

    suspend fun completeOnGameLimitExceededFlow(status: Status)

    suspend fun completeOnOfflineTokenExpiredFlow(result: Status)

    suspend fun completeOnSdkInitFailedFlow(status: Status)

    suspend fun completeShowAchievementsPanelFlow()

    suspend fun completeShowHomeMenuFlow(activeActivity: Activity?, menuSettingType: MenuSettingType)

    suspend fun completeShowProfileGateFlow(profileGateReason: ProfileGateReason)

    fun getGamesMenuButtonInfoProvider(): GamesMenuButtonInfoProvider

    /**
     * The result comes back as a NetflixResult, so a failure reaches the caller as data rather
     * than as an exception.
     */
    fun hideNetflixMenuButton(activity: Activity): NetflixResult<Unit>

    fun showInviteSharePanel(linkToShare: String)

    fun showNetflixMenuButton(userAgent: UserAgent?, activity: Activity, location: Int): NetflixResult<Unit>

    fun showSocialPlayerPanel(playerId: String)

    fun startAchievementNotifications()
}
