/*
 * Asks the GraphQL auth client for a websocket access token twice, before and after the server's
 * account state is marked signed in. The platform is started against the local server, and the
 * test waits for both the network agent and the session agent. It needs the network agent because
 * the client is built on that agent's GraphQL repository. fetch runs the suspending call on the IO
 * dispatcher while the main looper is idled until the call completes.
 */
package sdk.auth

import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountState
import server.GameServer
import server.SignInOps
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class GraphQLAuthClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret")
    private val server = GameServer(listOf(SignInOps(state))).start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun websocketAccessTokenIsGrantedToASignedInAccountOnly() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        // The network agent is fetched before start(), and the client is built only after it and
        // the session agent are both ready.
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        idleUntil { listOf(volley, platform.agentManager.getAgent(MslLicenseAgent::class.java) as BaseAgent).all { it.isReady() } }
        val client = GraphQLAuthClient(volley.getGraphQLRepository(), "master-token")
        fun fetch(): AuthResult {
            // The call runs off the test thread so that idleUntil can pump the main looper.
            // getCompleted is valid only once isCompleted is true; if the 20-second wait runs out
            // first, getCompleted throws.
            val reply = GlobalScope.async(Dispatchers.IO) { client.fetchAuthResult() }
            idleUntil { reply.isCompleted }
            return reply.getCompleted()
        }

        val refused = fetch()
        assertEquals(StatusCode.ACCESS_TOKEN_FORBIDDEN, refused.statusCode)
        // A server that has not been signed in refuses the request: the status is forbidden and no
        // token is returned.
        assertNull(refused.token)

        // The running server reads this shared state, so flipping the flag changes its next answer
        // without a restart.
        state.signedIn = true
        val granted = fetch() as TokenResult
        assertEquals(StatusCode.OK, granted.statusCode)
        // The token must equal the one the server recorded under the nonce it returned.
        assertEquals(state.websocketTokens[granted.nonce], granted.token)
    }
}
