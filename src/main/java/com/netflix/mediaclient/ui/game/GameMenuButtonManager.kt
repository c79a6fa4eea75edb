/*
 * Keeps one menu button popup per activity in a WeakHashMap. show creates or reuses that
 * activity's popup, sets its location and shows it, and reports an error if it still is not
 * showing afterwards. hide and clearAll dismiss popups and forget them. Every API call is logged.
 */
package com.netflix.mediaclient.ui.game

import android.app.Activity
import android.app.Application
import com.netflix.games.NetflixResult
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.impl.SdkUICL
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider
import java.util.WeakHashMap

/** Shows and hides the games menu button on the game's activities, one popup per activity. */
class GameMenuButtonManager(
    private val sdkUILogger: SdkUICL,
    private val application: Application,
) : GamesMenuButtonInfoProvider {
    private val popups = WeakHashMap<Activity, GamesMenuPopupWindow>()

    fun show(userAgent: UserAgent?, activity: Activity, location: Int): NetflixResult<Unit> {
        sdkUILogger.logShowNetflixAccessButtonApi()
        val popup = popups.getOrPut(activity) {
            GamesMenuPopupWindow(
                activity,
                onShowPopupDialog = { sdkUILogger.logNetflixAccessButtonPresented() },
                onMenuButtonClicked = { sdkUILogger.logNetflixAccessButtonSelected() },
            )
        }
        popup.location = location
        // Animates only the first appearance; a popup that is already up is shown again without
        // animation.
        popup.show(userAgent, activity, animate = !popup.isShowing)
        // A popup that is still not showing after show is taken to mean there was no signed-in
        // user, and error -1 is returned.
        if (!popup.isShowing) {
            val message = "menu button not shown: no signed-in user"
            sdkUILogger.logNetflixAccessButtonApiError(message, NetflixPlatformProvider.getGamePlaySessionId())
            return NetflixResult.withError(-1, message)
        }
        return NetflixResult.withData(Unit)
    }

    fun hide(activity: Activity): NetflixResult<Unit> {
        sdkUILogger.logHideNetflixAccessButtonApi()
        // Having no popup for this activity is not an error: nothing is dismissed and success is
        // returned.
        popups.remove(activity)?.dismiss()
        return NetflixResult.withData(Unit)
    }

    fun clearAll() {
        popups.values.forEach { it.dismiss() }
        popups.clear()
    }

    /** The next button shown greets the player again. */
    fun reset() {
        GamesMenuPopupWindow.reset()
    }
}
