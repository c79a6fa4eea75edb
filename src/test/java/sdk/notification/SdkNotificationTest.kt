/*
 * Starts a platform with the Widevine shadow and checks the notification agent held by the startup
 * agent's notification manager. At start, one agent is built, initialized, not marked for a
 * profile refresh, and shares the agent manager's activity callbacks. When a profile change is
 * sent through the user agent's status listeners, the old agent is no longer initialized. A new,
 * initialized agent replaces it, marked to refresh after the profile change.
 */
package sdk.notification

import android.os.Looper
import app.agent.StartupAgent
import app.drm.WidevineDevice
import app.drm.error.MslSessionHolder
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidevineDevice::class])
class SdkNotificationTest {
    @Test
    fun agentIsMadeAtStartAndAgainForANewProfile() {
        MslSessionHolder.instance = null
        val platform = NetflixPlatformImpl(GameAppContext.get(RuntimeEnvironment.getApplication()))
        NetflixPlatformProvider.netflixPlatform = platform
        val notifications = (platform.agentManager.getAgent(StartupAgent::class.java) as StartupAgent).notificationManager.value
        // An object with no overrides, relying on the interface's default members; it is set
        // before start().
        notifications.gamesMenuButtonInfoProvider = object : GamesMenuButtonInfoProvider {}
        platform.start()
        val deadline = System.currentTimeMillis() + 20_000
        // The wait ends once any init status exists; its value is never checked.
        while (platform.initStatus == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val first = notifications.notificationAgent!!
        assertTrue(first.initialized)
        assertFalse(first.refreshAfterProfileChange)
        assertSame(platform.agentManager.activityCallbacks, first.activityCallbacks)

        val user = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
        // Each registered listener's onProfileChange(true) is called directly, as the user agent
        // itself would call it.
        user.statusListeners.forEach { it.onProfileChange(true) }
        assertFalse(first.initialized)
        val second = notifications.notificationAgent!!
        assertNotSame(first, second)
        assertTrue(second.initialized && second.refreshAfterProfileChange)
    }
}
