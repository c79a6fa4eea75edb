package sdk.init

import android.app.Application
import android.os.Bundle
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.agent.AgentListener
import app.agent.AgentStatusHandler
import app.agent.BaseAgent
import app.drm.WidevineEsnProvider
import app.lifecycle.ErrorStatuses
import com.example.game.ExampleGameActivity
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.DebugEvent
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun awaitInit(platform: NetflixPlatformImpl) {
        val deadline = System.currentTimeMillis() + 20_000
        while (platform.initStatus == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun exampleGameStartsEveryAgentAndReportsTheFirstFailure() {
        Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        val platform = NetflixGames.instance.platform
        awaitInit(platform)

        val agents = platform.agentRegistry.orderedAgents
        assertEquals(8, agents.size)
        assertTrue(agents.all { it.isInitCalled() })
        // Robolectric's MediaDrm has no Widevine: the ESN agent reports the status the code names,
        // and that failure is the platform's init result.
        val esn = platform.agentManager.getAgent(WidevineEsnProvider::class.java) as BaseAgent
        assertTrue(esn.hasFailed())
        assertEquals(StatusCode.WIDEVINE_NOT_SUPPORTED, platform.initStatus!!.statusCode)
        assertTrue(Logger.events.any { it is DebugEvent })
    }

    @Test
    fun platformReportsOkOnlyOnceEveryAgentIsReady() {
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val told = mutableListOf<Any>()
        platform.addListener(object : AgentListener {
            override fun onStatus(status: Status) { told.add(status) }
            override fun onUserAgent(userAgent: UserAgent) { told.add(userAgent) }
        })
        val handler = AgentStatusHandler(platform)
        val agents = platform.agentRegistry.orderedAgents.map { it as BaseAgent }
        agents.dropLast(1).forEach {
            it.updateStatus(ErrorStatuses.OK)
            handler.handleAgentStatus(it, ErrorStatuses.OK)
        }
        assertNull(platform.initStatus)

        agents.last().updateStatus(ErrorStatuses.OK)
        handler.handleAgentStatus(agents.last(), ErrorStatuses.OK)
        assertEquals(StatusCode.OK, platform.initStatus!!.statusCode)
        assertEquals(listOf<Any?>(platform.agentManager.getAgent(UserAgent::class.java)), told)
    }

    @Test
    fun manifestFlagTurnsLoggingOff() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("com.netflix.nfgsdk.ngpDisableLogs", true) }
        Log.enabled = true
        val context = GameAppContext.get(app)
        SdkInitializer(context, NetflixPlatformImpl(context))
        assertFalse(Log.enabled)
    }
}
