/*
 * Reacts to user status events on behalf of one SdkNotificationManager; only a successful profile
 * change does anything, while the other callbacks at most write a debug log.
 */
package sdk.notification

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener

class SdkUserStatusListener(
    val manager: SdkNotificationManager,
    val refreshAfterProfileChange: Boolean,
) : UserStatusListener {
    override fun onStatusUpdate() {}
    override fun onStatusResult(success: Boolean) {}
    override fun onLogin() {
        Log.debug("SdkNotificationAgentImpl", "onLogin - initAfterProfileSelection userStatusListener")
    }
    override fun onProfileChange(success: Boolean) {
        if (success) {
            Log.debug("SdkNotificationAgentImpl", "onProfileChange userStatusListener ")
            // The current agent hears about the change before initAgent builds its replacement; if
            // the platform is unavailable, initAgent leaves this same agent in place.
            manager.notificationAgent?.onProfileChanged()
            manager.initAgent(refreshAfterProfileChange)
        }
    }
    override fun onLogout(logoutReason: UserAgent.LogoutReason) {
        Log.debug("SdkNotificationAgentImpl", "onLogout userStatusListener ")
    }
}
