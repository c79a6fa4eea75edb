/*
 * Tests how the ESN agent starts against a shadowed DRM device: failing when no DRM plugin is
 * present, building the ESN from DRM properties, failing on a bad plugin state, being refused
 * provisioning, and the heartbeat and release cycle. Each test resets the static WidevineDevice
 * shadow state and the session holder, then builds and starts a platform and idles until the agent
 * is ready or has failed. Results are read from the platform's init status, from the logger's drm
 * error events, and from the shadow's record of calls made to the plugin.
 */
package app.drm

import android.app.Activity
import android.os.Looper
import app.drm.error.ExecuteContinuation
import app.drm.error.MslSessionHolder
import com.netflix.cl.Logger
import com.netflix.cl.model.context.Esn
import com.netflix.cl.model.event.discrete.DebugEvent
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.OptionLabels
import com.netflix.nfgsdk.internal.GameAppContext
import deviceinfo.DeviceInfoAgent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import server.ProvisioningServer
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class EsnAgentTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The shadow's fields and the session holder are static and outlive a test, so each test
     * starts from a provisioned device with no fault, no recorded calls and no session.
     */
    @Before
    fun freshDevice() {
        MslSessionHolder.instance = null
        WidevineDevice.provisioned = true
        WidevineDevice.badState = null
        WidevineDevice.calls.clear()
    }

    private fun startPlatform(): Pair<NetflixPlatformImpl, WidevineEsnProvider> {
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val esnAgent = platform.agentManager.getAgent(EsnProvider::class.java) as WidevineEsnProvider
        platform.start()
        // Either outcome ends the wait, so tests can assert success or failure right after it.
        idleUntil { esnAgent.isReady() || esnAgent.hasFailed() }
        return platform to esnAgent
    }

    /**
     * Collects the messages of drm-typed error events from the logger, and the failure tests look
     * for a status code's name among them.
     */
    private fun drmErrors() = Logger.events.filterIsInstance<ErrorOccurred>().filter { it.type == ErrorType.drm }.map { it.details.message }

    @Test
    fun deviceWithoutWidevineFailsWithItsStatus() {
        // Without the WidevineDevice shadow the simulated device has no DRM plugin, so the agent
        // fails at start.
        val (platform, esnAgent) = startPlatform()
        assertTrue(esnAgent.hasFailed())
        // The init status is set after the agent fails, so the test waits for it separately.
        idleUntil { platform.initStatus != null }
        assertEquals(StatusCode.WIDEVINE_NOT_SUPPORTED, platform.initStatus!!.statusCode)
        assertTrue(StatusCode.WIDEVINE_NOT_SUPPORTED.name in drmErrors())
        // The failed init result is reported to the client log.
        assertTrue(Logger.events.any { it is DebugEvent })
    }

    @Test
    @Config(shadows = [WidevineDevice::class])
    fun esnIsBuiltFromTheDrmPropertiesAndGivenToItsReaders() {
        // A maker's name shorter than the five letters the ESN takes of it.
        ShadowBuild.setManufacturer("Sony")
        val (platform, esnAgent) = startPlatform()
        assertTrue(esnAgent.isReady())
        assertTrue("key request" in WidevineDevice.calls)
        // fullId is the whole ESN string; it is also used as the assert message so that a mismatch
        // shows it.
        val esn = esnAgent.deviceFingerprint!!.fullId
        // The four-letter maker name is taken whole and upper-cased.
        assertTrue(esn, esn.contains("SONY"))
        assertTrue(Esn(esn) in Logger.contexts)
        val configAgent = platform.agentManager.getAgent(DeviceInfoAgent::class.java) as DeviceInfoAgent
        // The security level that device info collection reports equals the option label of the
        // ESN agent's DRM level.
        assertEquals(OptionLabels.getOptionLabel(esnAgent.getDrmSecurityLevel()), DeviceInfoAgent.collectDeviceInfo(configAgent).securityLevel.getOrNull())
    }

    @Test
    @Config(shadows = [WidevineDevice::class])
    fun pluginInABadStateFailsAndItsDrmIsReleased() {
        WidevineDevice.badState = IllegalStateException("bad state")
        val (platform, esnAgent) = startPlatform()
        assertTrue(esnAgent.hasFailed())
        idleUntil { platform.initStatus != null }
        assertEquals(StatusCode.DRM_STATE_FAILURE, platform.initStatus!!.statusCode)
        // The release is the only call recorded, so no session was opened and no key request was
        // made on a plugin in a bad state.
        assertEquals(listOf("release"), WidevineDevice.calls)
    }

    @Test
    @Config(shadows = [WidevineDevice::class])
    fun unprovisionedDeviceIsRefusedByTheProvisioningServer() {
        val server = ProvisioningServer().start()
        try {
            WidevineDevice.provisioned = false
            // Provisioning is pointed at the local server, which refuses the request, so the start
            // ends in a provisioning failure.
            WidevineDevice.provisioningUrl = server.url
            val (platform, esnAgent) = startPlatform()
            assertTrue(esnAgent.hasFailed())
            idleUntil { platform.initStatus != null }
            assertEquals(StatusCode.PROVISION_REQUEST_FAILED, platform.initStatus!!.statusCode)
            // Exactly one request reached the server, so the agent did not try again after the
            // refusal.
            assertEquals(1, server.refused.size)
            assertTrue(StatusCode.PROVISION_REQUEST_FAILED.name in drmErrors())
        } finally {
            server.stop()
        }
    }

    @Test
    @Config(shadows = [WidevineDevice::class])
    fun heartbeatAfterAMinuteWithNoStartedActivityAndReleaseWhenTheAppStops() {
        startPlatform()
        val session = MslSessionHolder.instance as ExecuteContinuation
        // The start-up calls are cleared so that the list below holds only the heartbeat's calls.
        WidevineDevice.calls.clear()
        // Sixty seconds with no started activity lets the heartbeat fire once, opening a session
        // and making a key request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(listOf("open session", "key request"), WidevineDevice.calls)

        WidevineDevice.calls.clear()
        // Taking an activity through setup, pause and stop stands for the app stopping, which
        // releases the plugin.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        assertEquals(listOf("release"), WidevineDevice.calls)
    }
}
