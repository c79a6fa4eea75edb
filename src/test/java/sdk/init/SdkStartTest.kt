/*
 * Checks platform start-up in three ways. First, the example game started against a local server
 * brings all eight agents to ready with an OK init status. Second, the status handler, driven by
 * hand, sets the init status only when the last agent reports OK, and tells listeners only of the
 * user agent. Third, a manifest metadata flag read by SdkInitializer turns logging off.
 */
package sdk.init

import android.app.Application
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.agent.AgentListener
import app.agent.AgentStatusHandler
import app.agent.BaseAgent
import app.drm.WidevineDevice
import app.lifecycle.ErrorStatuses
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.GameServer
import testing.idleUntil
import testing.startExampleGame

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    @Config(shadows = [WidevineDevice::class])
    fun exampleGameOnAPhoneWithWidevineStartsEveryAgent() {
        // This test stops the server in its own finally block, because the class has no @After.
        val server = GameServer().start()
        try {
            SharedPrefsUtils.setStringPref(app, "", server.url)
            startExampleGame()
            val platform = NetflixGames.instance.platform
            val agents = platform.agentRegistry.orderedAgents
            // The wait ends once an init status exists and every agent is either ready or failed,
            // so a failure does not hold the test until the timeout.
            idleUntil { platform.initStatus != null && agents.all { it.isReady() || (it as BaseAgent).hasFailed() } }

            assertEquals(8, agents.size)
            // The message lists the agents that are not ready, which shows which agent stopped
            // start-up.
            assertTrue(agents.filterNot { it.isReady() }.toString(), agents.all { it.isReady() })
            assertEquals(StatusCode.OK, platform.initStatus!!.statusCode)
        } finally {
            server.stop()
        }
    }

    @Test
    fun platformReportsOkOnlyOnceEveryAgentIsReady() {
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val told = mutableListOf<Any>()
        platform.addListener(object : AgentListener {
            override fun onStatus(status: Status) { told.add(status) }
            override fun onUserAgent(userAgent: UserAgent) { told.add(userAgent) }
        })
        // The platform is never started here, so the only statuses come from the calls made below.
        val handler = AgentStatusHandler(platform)
        val agents = platform.agentRegistry.orderedAgents.map { it as BaseAgent }
        // Every agent but the last reports OK, both on itself and through the handler; the
        // assertion after this shows that is not enough to produce an init status.
        agents.dropLast(1).forEach {
            it.updateStatus(ErrorStatuses.OK)
            handler.handleAgentStatus(it, ErrorStatuses.OK)
        }
        assertNull(platform.initStatus)

        agents.last().updateStatus(ErrorStatuses.OK)
        handler.handleAgentStatus(agents.last(), ErrorStatuses.OK)
        assertEquals(StatusCode.OK, platform.initStatus!!.statusCode)
        // Listeners received only the user agent, once; onStatus was never called.
        assertEquals(listOf<Any?>(platform.agentManager.getAgent(UserAgent::class.java)), told)
    }

    @Test
    fun manifestFlagTurnsLoggingOff() {
        // The flag is placed in the application's metadata before the initializer is built, and
        // the assertion shows that building it is enough to apply the flag.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("com.netflix.nfgsdk.ngpDisableLogs", true) }
        // Logging is switched on first, so the assertion shows the initializer turned it off.
        Log.enabled = true
        val context = GameAppContext.get(app)
        SdkInitializer(context, NetflixPlatformImpl(context))
        assertFalse(Log.enabled)
    }
}
