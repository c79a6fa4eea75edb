/*
 * Tests the secured request path: the session agent (MslLicenseAgent) and VolleyAgent are started
 * against a local GameServer that serves device info. GraphQL queries are checked through the
 * agent's repository, along with requests queued before the platform starts, the exchange's retry
 * limit and the logged status for a startup error. Suspending calls run on the IO dispatcher while
 * the test thread pumps Robolectric's looper until they complete.
 */
package app.volley

import app.agent.BaseAgent
import app.graphql.DeviceInfoQuery
import app.lifecycle.ErrorStatuses
import app.manager.MslLicenseAgent
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.graphql.impl.request.NetflixApolloMslVolleyRequest
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DeviceInfoOps
import server.GameServer
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class TransportTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = GameServer(listOf(DeviceInfoOps("Example Game"))).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Wraps the call in runCatching so a thrown error comes back as a failed Result instead of
     * breaking the coroutine; the completed value is read only after idleUntil has seen
     * completion.
     */
    private fun <T> await(call: suspend () -> T): Result<T> {
        val reply = GlobalScope.async(Dispatchers.IO) { runCatching { call() } }
        idleUntil { reply.isCompleted }
        return reply.getCompleted()
    }

    /** Starts the platform with ServerUrls' override setting (its key is an emptied string) on the server. */
    private fun startPlatform(): NetflixPlatformImpl {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        val agents = listOf(MslLicenseAgent::class.java, VolleyAgent::class.java).map { platform.agentManager.getAgent(it) as BaseAgent }
        // Waits for ready or failed, so tests that expect a failed start also get the platform
        // back.
        idleUntil { agents.all { it.isReady() || it.hasFailed() } }
        return platform
    }

    @Test
    fun graphQlOperationGoesThroughTheQueueOverTheSecuredChannel() {
        val platform = startPlatform()
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        assertTrue(platform.agentManager.getAgent(MslLicenseAgent::class.java)!!.isReady())
        assertTrue(volley.isReady())
        // The session exchange reaches the server before any GraphQL request does.
        assertEquals("message", server.received.first())

        assertEquals("Example Game", await { volley.getGraphQLRepository().execute(DeviceInfoQuery()) }.getOrThrow().data!!.title)

        // A message-security error asking for a new sign-in reaches the caller as a failure.
        server.refuseNext(GameServer.REAUTH_CODE, "USER_REAUTH")
        assertTrue(await { volley.getGraphQLRepository().execute(DeviceInfoQuery()) }.isFailure)
    }

    @Test
    fun requestHeldUntilTheSessionIsReadyIsSentThen() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        var reply: Result<String>? = null
        // The callback stores the raw reply so the test can detect delivery and parse the JSON
        // body itself.
        val request = NetflixApolloMslVolleyRequest("DeviceInfo", JSONObject().put("operationName", "DeviceInfo").toString()) { reply = it }
        // Before start the agent cannot send, so the request is refused for now and kept in
        // pendingRequests.
        assertFalse(volley.submitRequest(request))
        assertTrue(request in volley.pendingRequests)

        platform.start()
        // Starting the platform sends the held request, which then reaches its callback.
        idleUntil { reply != null }
        assertEquals("Example Game", JSONObject(reply!!.getOrThrow()).getJSONObject("data").getJSONObject("deviceInfo").getString("title"))
    }

    @Test
    fun sessionAgentRetriesItsExchangeUpToFourAttempts() {
        val session = startPlatform().agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
        // Three down answers followed by success on the fourth try show the exchange is attempted
        // up to four times.
        server.goDown(3)
        session.sendRequest(null, null, false)
        assertEquals(listOf("unavailable", "unavailable", "unavailable", "message"), server.received.takeLast(4))

        // With four failures in a row every attempt fails, and sendRequest must throw IOException;
        // fail() catches a call that returns normally.
        server.goDown(4)
        try {
            session.sendRequest(null, null, false)
            fail()
        } catch (e: java.io.IOException) {
        }
    }

    @Test
    fun sessionErrorAtStartIsMappedToItsStatus() {
        // A refusal is queued for each of the four attempts so the startup exchange cannot
        // succeed.
        repeat(4) { server.refuseNext(207007) }
        val platform = startPlatform()
        assertTrue((platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent).hasFailed())
        // Logged ErrorOccurred events carry status names as codes; the refusal's code must map to
        // its ErrorStatuses entry.
        val reported = Logger.events.filterIsInstance<ErrorOccurred>().map { it.details.code }
        assertTrue(ErrorStatuses.MSL_ERROR_207007.statusCode.name in reported)
    }
}
