/*
 * Tests the push WebSocket session against a local GameServer and its fake socket, which records
 * every frame received, every upgrade attempt and every websocket token issued. The connected
 * helper starts the platform and waits for the startup agent's session to start. It then sets up
 * the account's secured session, a primary profile and a gamer access token, starts a game
 * activity and waits for AUTHENTICATED. The tests then drop connections, refuse upgrades, move the
 * app between background and foreground, log out, or subscribe through the message hub. They check
 * reconnects, backoff timing, rate limiting and the resending of subscriptions.
 */
package app.session

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.config.MessageHub
import app.drm.WidevineDevice
import app.drm.error.MslSessionHolder
import app.manager.MslLicenseAgent
import app.subscription.Message
import app.subscription.SubscriptionUpdate
import app.volley.VolleyAgent
import java.util.Collections
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import profile.ProfileSummary
import profiledata.ProfileResponse
import server.AccountState
import server.GameServer
import server.SignInOps
import user.profile.ProfileSelection
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidevineDevice::class])
class PushSocketTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The account starts signed in, so the server's sign-in operations can hand out websocket
     * tokens; the tests count them and switch this flag to make a token request fail.
     */
    private val state = AccountState("player@example.com", "secret").also { it.signedIn = true }
    private val server = GameServer(listOf(SignInOps(state))).start()
    private val socket = server.socket
    private lateinit var user: UserAgent
    private lateinit var hub: MessageHub
    private lateinit var game: ActivityController<Activity>

    @Before
    fun freshDevice() {
        // The session holder is a shared static instance, so it is cleared to keep one test's
        // session from leaking into the next.
        MslSessionHolder.instance = null
        // A device whose network reaches the internet.
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network is given the internet capability so the platform sees a usable
        // connection.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Each successful connect or reconnect sends exactly one "hello", so this count tracks how
     * many times the socket authenticated.
     */
    private fun hellos() = socket.received.count { it == "hello" }

    /** Starts the platform as the SDK does; a profile holding its gamer access token becomes active and the game's activity starts. */
    private fun connected(): ReconnectingWebSocket {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        // Registers this platform as the one NetflixPlatformProvider hands out.
        NetflixPlatformProvider.netflixPlatform = platform
        platform.start()
        val agent = platform.agentManager.getAgent(StartupAgent::class.java) as StartupAgent
        idleUntil { agent.session?.started?.get() == true }
        user = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
        // Signed in: the account's session with the server, its profiles, the profile's gamer access token.
        (platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent).sendRequest("account-1", null, false)
        user.applyAccountData(ProfileSelection("account-1", listOf(ProfileSummary(ProfileResponse("main", "u1", "Main", isPrimary = true)))))
        user.onGamerAccessTokenRenewed("gamer-access-token")
        // An activity is started so the app is in the foreground while the socket connects.
        game = Robolectric.buildActivity(Activity::class.java).setup()
        hub = agent.hub!!
        val session = agent.session!!
        // Authentication needs both the gamer access token and the foreground activity set up
        // above.
        idleUntil { session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        return session
    }

    @Test
    fun activeProfileConnectsWithItsTokenKeepsTheConnectionAndReconnectsAfterADrop() {
        val session = connected()
        assertEquals(ConnectionStatus.AUTHENTICATED, session.connectionState.status)
        assertEquals(listOf("hello"), socket.received)
        // One connect used one websocket token; each later connect fetches its own, which is why
        // three connects leave three tokens.
        assertEquals(1, state.websocketTokens.size)

        // After a silent stretch the heartbeat goes out; the server's answer has the socket opened anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(session.pongTimeoutMs))
        idleUntil { hellos() == 2 && session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        assertEquals(listOf("hello", "heartbeat", "hello"), socket.received)

        socket.dropConnections()
        idleUntil { hellos() == 3 && session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        assertEquals(3, hellos())
        assertEquals(3, state.websocketTokens.size)
    }

    @Test
    fun reconnectsWithBackoffAfterADropAndRefusesPastItsRateLimit() {
        val session = connected()
        val main = shadowOf(Looper.getMainLooper())
        // The limiter's count before the drop is kept because those attempts also use up this
        // minute's allowance.
        val attemptsThisMinute = session.rateLimiter.count
        val before = socket.upgrades.get()
        // True only while a reconnect task exists and is still posted on the session's handler,
        // that is, a backoff delay is running.
        fun backoffPending() = session.reconnectTask?.let { session.handler.hasCallbacks(it) } == true

        // The server is down: after the drop three attempts go out at once, the next one after 0.5-1.5 s.
        socket.refusal = 503
        socket.dropConnections()
        idleUntil { socket.upgrades.get() == before + 3 && backoffPending() }
        assertEquals(before + 3, socket.upgrades.get())
        // At 499 ms the first backoff window, 500 to 1500 ms, has not yet been reached, so the
        // task must still be pending.
        main.idleFor(Duration.ofMillis(499))
        assertTrue(backoffPending())
        // 499 + 1001 = 1500 ms passes the end of that window, so the fourth attempt must have gone
        // out.
        main.idleFor(Duration.ofMillis(1001))
        // Then twice as long: 1-3 s.
        idleUntil { socket.upgrades.get() == before + 4 && backoffPending() }
        // 999 ms into the doubled window of 1 to 3 s, the next attempt is still waiting.
        main.idleFor(Duration.ofMillis(999))
        assertTrue(backoffPending())
        assertEquals(before + 4, socket.upgrades.get())

        // The server refuses the token: each refusal reconnects at once, until 10 attempts this minute
        // (a connect asked for while one is pending counts too, without reaching the server).
        socket.refusal = 401
        // 999 + 2001 = 3000 ms passes that window, so the next attempt fires and now meets the 401
        // refusal.
        main.idleFor(Duration.ofMillis(2001))
        // The loop ends once the limiter has counted more than ten attempts, that is, attempts
        // past its limit.
        idleUntil { session.rateLimiter.count > 10 }
        val upgrades = socket.upgrades.get()
        // At least 3 + 1 + 1 upgrades since the drop; at most ten minus the attempts counted
        // before it. For example, with 1 earlier attempt the range is before+5 to before+9.
        // Counted connects that never reached the server can keep the total lower.
        assertTrue(upgrades in before + 5..before + 10 - attemptsThisMinute)
        // Five more seconds bring no new upgrade and no scheduled backoff: the limiter stops
        // retries without marking the state terminal.
        main.idleFor(Duration.ofMillis(5000))
        assertEquals(upgrades, socket.upgrades.get())
        assertFalse(backoffPending())
        assertFalse(session.connectionState.isTerminal)
    }

    @Test
    fun closesInTheBackgroundAndOnLogoutAndOpensAgainInTheForeground() {
        val session = connected()
        // Stopping the only activity sends the app to the background; the connection is closed but
        // not put into a terminal state.
        game.stop()
        assertFalse(session.connectionState.isTerminal)

        game.start()
        idleUntil { session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        // Two hellos: the first connect and the reopen when the app returned to the foreground.
        assertEquals(2, hellos())

        user.finishLogout(UserAgent.LogoutReason.CLIENT)
        assertFalse(session.connectionState.isTerminal)
        // Real time passes and queued work runs, so any reconnect after logout would have shown up
        // as a third hello.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, hellos())
    }

    @Test
    fun aRefusedTokenLeavesTheSocketFreeToOpenAgainInTheForeground() {
        val session = connected()
        // Signed out on the server: the reconnect after the drop gets no websocket token.
        state.signedIn = false
        // The reconnect after this drop cannot get a token, and the session ends up FAILED.
        socket.dropConnections()
        idleUntil { session.connectionState.status == ConnectionStatus.FAILED }
        assertEquals(ConnectionStatus.FAILED, session.connectionState.status)

        state.signedIn = true
        // A background-to-foreground round trip reopens the socket even from FAILED; the failed
        // reconnect sent no hello, so the count is 2.
        game.stop()
        game.start()
        idleUntil { session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        assertEquals(2, hellos())
    }

    @Test
    fun subscribedTopicIsSentInABatchGetsItsDataAndIsSentAgainOnReconnectUntilUnsubscribed() {
        val session = connected()
        val messages = Collections.synchronizedList(ArrayList<Message>())
        // Collection runs on a coroutine outside the test thread, which is why the list is
        // synchronized.
        val subscriber = GlobalScope.launch { hub.subscribe("friends", JSONObject().put("page", 2)).collect { messages += it } }
        idleUntil { messages.size == 1 }
        val update = messages[0] as SubscriptionUpdate
        assertEquals("friends", update.getTopic().name)
        assertEquals(2, update.getPayload().json.getInt("page"))
        // The payload carries back the requested page and an "asked" value that rises to 2 when
        // the topic is sent again after the reconnect.
        assertEquals(1, update.getPayload().json.getInt("asked"))
        assertEquals(listOf("hello", "batch friends"), socket.received)

        socket.dropConnections()
        idleUntil { messages.size == 2 }
        assertEquals(2, (messages[1] as SubscriptionUpdate).getPayload().json.getInt("asked"))
        // The resent topic keeps its subscription id across the reconnect.
        assertEquals(update.getSubscriptionId(), (messages[1] as SubscriptionUpdate).getSubscriptionId())
        assertEquals(listOf("hello", "batch friends", "hello", "batch friends"), socket.received)

        // Cancelling the collector ends the subscription, and the test waits until the transport
        // no longer holds the topic.
        subscriber.cancel()
        idleUntil { hub.transport.findByName("friends") == null }
        socket.dropConnections()
        idleUntil { hellos() == 3 && session.connectionState.status == ConnectionStatus.AUTHENTICATED }
        // A short real wait gives a stray batch time to arrive before the test checks that only
        // the hello followed the reconnect.
        Thread.sleep(300)
        assertEquals("hello", socket.received.last())
        assertEquals(2, messages.size)
    }
}
