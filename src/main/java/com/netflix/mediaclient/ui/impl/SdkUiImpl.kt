/*
 * Implements SdkUiApi by starting SDK activities and handing each start to
 * NetflixActivityResultHolder, which supplies a session key generated for that flow. Most
 * error-type flows log and then go through completeErrorActivityForStatusFlow, which packs the
 * status into extras and records the last error code before starting the error screen. Menu button
 * calls all go to one GameMenuButtonManager, which also serves as the button info provider.
 * Achievement notifications are created at most once, and only when the platform exposes activity
 * callbacks.
 */
package com.netflix.mediaclient.ui.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.netflix.games.NetflixResult
import com.netflix.games.social.InGameSocialActivity
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivityResultHolder
import com.netflix.mediaclient.ui.NetflixActivitySessionKeyGenerator
import com.netflix.mediaclient.ui.achievements.AchievementsActivity
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.api.SdkUiApi
import com.netflix.mediaclient.ui.auth.SdkAuthActivity
import com.netflix.mediaclient.ui.errors.SdkErrorActivity
import com.netflix.mediaclient.ui.game.GameMenuButtonManager
import com.netflix.mediaclient.ui.menu.MenuActivity
import com.netflix.mediaclient.ui.menu.MenuSettingType
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider
import notifications.AchievementNotificationManager
import app.lifecycle.ErrorStatuses

/**
 * Default implementation of [SdkUiApi].
 */
class SdkUiImpl(
    val gameAppContext: GameAppContext,
    sdkUILogger: SdkUICL
) : SdkUiApi {

    /**
     * Taken once at construction; every launch that is not given an explicit Activity starts from
     * this context.
     */
    private val context: Context = gameAppContext.getContext()
    /**
     * The cast requires the application context to be an Application, otherwise construction fails
     * with ClassCastException.
     */
    private val menuButtonManager = GameMenuButtonManager(sdkUILogger, context.applicationContext as Application)
    override fun clearAndResetAllNetflixMenus() {
        menuButtonManager.clearAll()
        menuButtonManager.reset()
    }

    override suspend fun completeCheckPlayerAccessErrorFlow(result: Status) {
        // The also block only orders the steps: first the log, then the shared error flow, whose
        // suspension this function waits out. The other logging flows below follow the same
        // pattern.
        Log.error(decodeString(""), decodeString("") + result.getStatusCode()).also {
            completeErrorActivityForStatusFlow(result)
        }
    }

    override suspend fun completeErrorActivityForStatusFlow(status: Status) {
        Log.info(decodeString(""), decodeString("") + status)
        // The extras are built before the launch, so the lambda only forwards an already complete
        // bundle.
        val extras = Bundle().apply {
            putInt(decodeString(""), status.getStatusCode().value)
            putBoolean(decodeString(""), status.isError())
            putString(decodeString(""), status.getMessage())
        }
        // The code, flag and message share one emptied key: the screen reads the code from its last-code setting.
        SdkErrorActivity.putLastErrorCodeValue(context, status.getStatusCode())
        // The holder passes the generated session key to the lambda, which forwards it to the
        // activity it starts; the other complete flows use the same pattern with their own key
        // seed.
        NetflixActivityResultHolder.waitForNetflixActivityResult(NetflixActivitySessionKeyGenerator.generate(decodeString(""))) { key ->
            SdkErrorActivity.startSdkErrorActivity(context, extras, netflixActivitySessionKey = key)
        }
    }

    override suspend fun completeLoginPasswordUIFlow() {
        NetflixActivityResultHolder.waitForNetflixActivityResult(NetflixActivitySessionKeyGenerator.generate(decodeString(""))) { key -> SdkAuthActivity.startSdkAuthActivity(context, netflixActivitySessionKey = key) }
    }

    override suspend fun completeNpgCheckAccessUnknownActionFlow(result: Status) {
        Log.info(decodeString(""), decodeString("") + result).also {
            completeErrorActivityForStatusFlow(result)
        }
    }

    override suspend fun completeOnAppUpdateRequiredFlow() {
        Log.info(decodeString(""), decodeString("")).also {
            // Uses a fixed status instead of one from the caller, so the error screen gets the
            // app-update code.
            completeErrorActivityForStatusFlow(ErrorStatuses.APP_UPDATE_REQUIRED)
        }
    }

    override suspend fun completeOnGameLimitExceededFlow(status: Status) {
        Log.error(decodeString(""), decodeString("")).also {
            completeErrorActivityForStatusFlow(status)
        }
    }

    override suspend fun completeOnOfflineTokenExpiredFlow(result: Status) {
        // The only error flow that goes straight to the error screen without logging first.
        completeErrorActivityForStatusFlow(result)
    }

    override suspend fun completeOnSdkInitFailedFlow(status: Status) {
        Log.info(decodeString(""), decodeString("") + status).also {
            completeErrorActivityForStatusFlow(status)
        }
    }

    override suspend fun completeShowAchievementsPanelFlow() {
        // Launched from the stored context with newTask = true.
        NetflixActivityResultHolder.waitForNetflixActivityResult(NetflixActivitySessionKeyGenerator.generate(decodeString(""))) { key ->
            AchievementsActivity.startAchievementsActivity(context, newTask = true, netflixActivitySessionKey = key)
        }
    }

    override suspend fun completeShowHomeMenuFlow(activeActivity: Activity?, menuSettingType: MenuSettingType) {
        // With a caller activity, the menu starts from it and is marked as not an active game;
        // without one, it starts from the stored context and is marked as an active game.
        NetflixActivityResultHolder.waitForNetflixActivityResult(NetflixActivitySessionKeyGenerator.generate(decodeString(""))) { key ->
            if (activeActivity != null) {
                MenuActivity.startMenuSettingsActivity(context = activeActivity, menuSettingType, isActiveGame = false, netflixActivitySessionKey = key)
            } else {
                MenuActivity.startMenuSettingsActivity(context = context, menuSettingType, isActiveGame = true, netflixActivitySessionKey = key)
            }
        }
    }

    override suspend fun completeShowProfileGateFlow(profileGateReason: ProfileGateReason) {
        Log.debug(decodeString(""), decodeString(""))
        NetflixActivityResultHolder.waitForNetflixActivityResult(NetflixActivitySessionKeyGenerator.generate(decodeString(""))) { key ->
            SdkAuthActivity.startSdkAuthActivityForProfileGate(context, profileGateReason, netflixActivitySessionKey = key)
        }
    }

    /**
     * Because the same manager is returned, the info it provides reflects the show and hide calls
     * made through this class.
     */
    override fun getGamesMenuButtonInfoProvider(): GamesMenuButtonInfoProvider = menuButtonManager

    override fun hideNetflixMenuButton(activity: Activity): NetflixResult<Unit> = menuButtonManager.hide(activity)

    @Suppress("UNUSED_PARAMETER")
    override fun showInviteSharePanel(linkToShare: String) {
        throw NotImplementedError(decodeString(""))
    }

    /**
     * The manager's result is returned unchanged, so any failure reaches the caller as a
     * NetflixResult.
     */
    override fun showNetflixMenuButton(
        userAgent: UserAgent?,
        activity: Activity,
        location: Int
    ): NetflixResult<Unit> = menuButtonManager.show(userAgent, activity, location)

    override fun showSocialPlayerPanel(playerId: String) {
        // Unlike the complete flows, no session key is generated and nothing waits for a result;
        // the call returns once the launch is requested.
        InGameSocialActivity.show(context, playerId, submittedFromGame = true)
    }

    /**
     * Stays null until startAchievementNotifications finds activity callbacks; after that it is
     * never replaced.
     */
    private var achievementNotifier: AchievementNotificationManager? = null
    override fun startAchievementNotifications() {
        // If the platform or its agent manager is missing, the chain yields null and nothing
        // happens, so a later call can try again.
        val activityCallbacks = NetflixPlatformProvider.getNetflixPlatform()?.agentManager?.activityCallbacks
        if (activityCallbacks != null) {
            if (achievementNotifier == null) {
                achievementNotifier =
                    AchievementNotificationManager(
                        context,
                        activityCallbacks,
                        NetflixPlatformProvider.getGamePlaySessionId()
                    )
            } else {
                // A repeat call only logs and keeps the existing notifier.
                Log.debug(decodeString(""), decodeString(""))
            }
        }
    }

    companion object {
        @JvmField
        var keyTable: CharArray? = null

        // Decodes an obfuscated string literal by xor-ing it with a generated key table.
        @JvmStatic
        fun decodeString(s: String): String {
            // Built once on first use, using the same scheme as the fragment's decoder but with 36
            // as the added constant.
            if (keyTable == null) {
                val table = CharArray(32767)
                keyTable = table
                var key = 3
                for (i in 0 until 32767) {
                    // For example, i = 0 gives (3 + 3 + 36) % 63 = 42, and i = 1 gives (42 + 43 +
                    // 36) % 63 = 58.
                    key = (key + (key xor i) + 36) % 63
                    table[i] = key.toChar()
                }
            }
            val table = keyTable!!
            val result = CharArray(s.length)
            val chars = s.toCharArray()
            for (i in s.indices) {
                result[i] = (chars[i].code xor table[i].code).toChar()
            }
            return String(result)
        }
    }
}
