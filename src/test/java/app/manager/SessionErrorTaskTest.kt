/*
 * Verifies that when the startup session exchange is refused on every attempt with an error that
 * asks for a logout, the user agent reports exactly one logout and the session agent ends up
 * failed. The test points the platform at a local GameServer and records logout reasons through a
 * UserStatusListener. It then starts the platform and pumps the main looper until the session
 * agent is ready, has failed, or a 20-second deadline passes.
 */
package app.manager

import android.os.Looper
import app.agent.BaseAgent
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.GameServer

@RunWith(RobolectricTestRunner::class)
class SessionErrorTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = GameServer(emptyList()).start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun logoutErrorAtStartRunsItsTaskOnce() {
        // Every attempt of the start's exchange is answered with the error that asks for a logout.
        repeat(4) { server.refuseNext(106030) }
        // The local server's URL is stored as a string preference before the platform is
        // constructed.
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val logouts = ArrayList<UserAgent.LogoutReason>()
        (platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).addListener(object : UserStatusListener {
            override fun onStatusUpdate() = Unit
            override fun onStatusResult(success: Boolean) = Unit
            override fun onLogin() = Unit
            override fun onProfileChange(success: Boolean) = Unit
            override fun onLogout(logoutReason: UserAgent.LogoutReason) { logouts.add(logoutReason) }
        })
        platform.start()
        val session = platform.agentManager.getAgent(MslLicenseAgent::class.java) as BaseAgent
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass runs queued main-thread work and sleeps briefly so background network threads
        // can advance; the deadline stops a stuck start from hanging the suite.
        while (!session.isReady() && !session.hasFailed() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A single entry: four refused attempts must not produce one logout each.
        assertEquals(listOf(UserAgent.LogoutReason.AUTH_CHECK_FAILED), logouts)
        // The session was not set up: the agent fails.
        assertTrue(session.hasFailed())
    }
}
