/*
 * Builds a platform on the Robolectric application and takes its device-info agent, which is
 * registered under ConfigService. The first test starts the platform and polls until the agent is
 * ready, has failed, or ten seconds pass. It then checks that the device description matches
 * Build. The second test saves settings through the agent's store and shows how the Refresh and
 * Reset events change the toggles.
 */
package deviceinfo

import android.os.Build
import android.os.Looper
import apollo.payload.SocialType
import app.graphql.SocialEntry
import app.graphql.SocialSettings
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoAgentTest {
    private val platform = NetflixPlatformImpl(GameAppContext.get(RuntimeEnvironment.getApplication()))
    /**
     * The lookup uses the ConfigService class and casts the result, so the test fails at
     * construction unless that key maps to a DeviceInfoAgent.
     */
    private val agent = platform.agentManager.getAgent(ConfigService::class.java) as DeviceInfoAgent

    @Test
    fun startCollectsTheDeviceDescriptionAndReportsReady() {
        platform.start()
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass idles the main looper and sleeps 20 ms, giving background work time to post
        // results. A failed agent ends the wait early and then fails the assertion below.
        while (!agent.isReady() && !agent.hasFailed() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(agent.isReady())
        val input = DeviceInfoAgent.collectDeviceInfo(agent)
        assertEquals(Build.MODEL, input.model.getOrNull())
        assertEquals(Build.VERSION.SDK_INT, input.sdkVersion.getOrNull())
    }

    @Test
    fun storedSettingsAreMergedByRefreshAndReset() {
        val store = agent.settingsStore.value
        store.obtainSettings()
        val social = SocialSettings(listOf(SocialEntry(SocialType.SOCIAL, true)))
        // The saved toggles are second on and third off, so each one differs from a value that
        // Refresh or Reset produces later.
        store.saveSettings(SettingsStore.defaultSettings.copy(secondToggle = true, thirdToggle = false, socialSettings = social))
        assertEquals(social, store.loadSettings().socialSettings)

        DeviceInfoAgent.reduceEvent(agent, SettingsEvent.Refresh)
        // Refresh turns secondToggle off even though it was saved on; Reset below then sets both
        // second and third to true.
        assertEquals(false, store.settings.secondToggle)
        DeviceInfoAgent.reduceEvent(agent, SettingsEvent.Reset)
        assertEquals(true, store.settings.secondToggle)
        assertEquals(true, store.settings.thirdToggle)
    }
}
