/*
 * Covers the user agent's sign-in paths against a local game server: password login and logout,
 * wrong or empty passwords, a failing secured session, a profile refresh, sign-in from a shared
 * SSO token, and broadcasts from another app. SignInFixture owns the account state, the server and
 * the platform. Its start or startGame must run before login, await or any check that reads
 * platform. The server is stopped after every test, or in finally for a fixture built inside a
 * test.
 */
package com.netflix.mediaclient.service.user

import android.content.Intent
import app.agent.BaseAgent
import app.lifecycle.ErrorStatuses
import app.volley.VolleyAgent
import com.netflix.cl.Logger
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import config.StoreConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sdk.storage.SsoStore
import server.AccountState
import server.GameServer
import server.OperationGroup
import server.SignInOps
import server.operationGroups
import testing.startExampleGame

/** Starts the platform against a server whose account has a kids profile (the primary one) and a main profile. */
internal class SignInFixture(vararg first: OperationGroup) {
    val app = RuntimeEnvironment.getApplication()
    val state = AccountState("player@example.com", "secret").apply {
        addProfile("Kid", "kid1", isKids = true)
        addProfile("Main", "main1")
    }
    /**
     * Operation groups passed to the constructor are listed before the groups operationGroups
     * builds for the account.
     */
    val server = GameServer(first.toList() + operationGroups(state)).start()
    /**
     * Set by start or startGame; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var platform: NetflixPlatformImpl

    /**
     * Forwards to the shared idleUntil with whatever limit it applies by default.
     */
    fun idleUntil(done: () -> Boolean) = testing.idleUntil(done = done)

    /** Starts the platform with ServerUrls' override setting (an emptied key) on the server; answers the user agent. */
    fun start(): UserAgent {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        return started()
    }

    /** Starts the example game, which starts the SDK, with the server setting as [start] does; answers the user agent. */
    fun startGame(): UserAgent {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        startExampleGame()
        platform = NetflixGames.instance.platform
        return started()
    }

    /**
     * Waits until both the user agent and the network agent report ready, so a login is not issued
     * before the platform can send it.
     */
    private fun started(): UserAgent {
        val agent = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as BaseAgent
        idleUntil { agent.isReady() && volley.isReady() }
        return agent
    }

    /** Runs a call of the screens' interface to the user agent (GameUserManager) off the main thread, as a screen does. */
    fun <T> await(call: suspend () -> T): T =
        GlobalScope.async(Dispatchers.IO) { call() }.also { job -> idleUntil { job.isCompleted } }.getCompleted()

    /** What the user agent tells its caller. */
    class Results : UserAgentCallback {
        // Each login callback appends its status and the name it reports; the user id is dropped.
        val logins = mutableListOf<Pair<Status, String?>>()
        var logouts = 0

        override fun onLoginComplete(status: Status, userId: String?, name: String?) {
            logins += status to name
        }

        // Profile changes are not recorded.
        override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) {}

        override fun onLogoutComplete(status: Status, message: String?) {
            logouts++
        }
    }

    /** Signs in with email and password, as the sign-in screen does. */
    fun login(agent: UserAgent, email: String, password: String): Results = Results().also {
        // Apart from email and password, the arguments are left null, false or 0, with PASSWORD as
        // the login type.
        agent.loginUser(LoginParams(email, password, null, null, false, 0, null, null, LoginType.PASSWORD), it)
        // Waits for the first login callback only, so a caller using logins.single() also checks
        // that exactly one had arrived by then.
        idleUntil { it.logins.isNotEmpty() }
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val fixture = SignInFixture()
    private val state = fixture.state

    @After
    fun stopServer() = fixture.server.stop()

    /** The SSO token in the store the account's games share. */
    private fun storedSsoToken(): String? {
        // The read answers through a callback, so the blob and a done flag are captured and the
        // test idles until the callback sets the flag.
        var blob: Any? = null
        var read = false
        SsoStore(StoreConfig(fixture.platform.agentManager.storeApi), object : NgpStoreApi.StoreReadCallback {
            override fun isResponseValid(response: Any?) = true

            override fun onNgpStoreReadDone(response: Any?) {
                blob = response
                read = true
            }
        }).read()
        fixture.idleUntil { read }
        // A null blob, or one without a token, gives null.
        return (blob as NgpStoreApi.NgpSsoStoreBlob?)?.ssoToken
    }

    @Test
    fun passwordLoginSignsInOnThePrimaryProfileAndLogoutSignsOut() {
        val agent = fixture.start()
        val results = fixture.login(agent, state.email, state.password)
        // The primary profile is the kids one, so a successful login reports Kid as the name.
        assertTrue(results.logins.single().first.isSuccess)
        assertEquals("Kid", results.logins.single().second)
        assertTrue(agent.isUserLoggedIn() && state.signedIn)
        // The signed-in user's requests carry the user's id; their log lines (whose texts are emptied) leave it out.
        val userId = agent.getMSLUserCredentialRegistry().getToken()!!
        assertTrue(ShadowLog.getLogs().none { it.msg == userId })
        // The login also gives the account an SSO token for its other games.
        fixture.idleUntil { storedSsoToken() != null }
        // The stored token must be one the server issued for the account.
        assertTrue(storedSsoToken() in state.ssoTokens)

        // The flush count is read before logout, so the check below shows that logout flushed the
        // client log at least once.
        val flushes = Logger.flushCount
        agent.performClientLogout(UserAgent.LogoutReason.CLIENT, results)
        fixture.idleUntil { results.logouts == 1 }
        assertFalse(agent.isUserLoggedIn() || state.signedIn)
        assertTrue(Logger.flushCount > flushes)
    }

    @Test
    fun wrongOrMissingPasswordEndsInItsStatusAfterOneRetry() {
        val agent = fixture.start()
        // The wrong password is sent twice in all, one retry, before INCORRECT_PASSWORD reaches
        // the callback; the server count is taken before the empty-password login adds its own
        // requests.
        assertEquals(ErrorStatuses.INCORRECT_PASSWORD, fixture.login(agent, state.email, "wrong").logins.single().first)
        assertEquals(2, fixture.server.received.count { it == "NgpLogin" })
        assertEquals(ErrorStatuses.PASSWORD_REQUIRED, fixture.login(agent, state.email, "").logins.single().first)
        assertFalse(agent.isUserLoggedIn())
    }

    @Test
    fun aLoginWhoseSecuredSessionCannotBeOpenedFailsWithItsStatus() {
        // lateinit lets the operation lambda refer to the fixture it is passed to, since the
        // lambda runs only when the server handles a login, after assignment.
        lateinit var failing: SignInFixture
        // The server answers the login, then refuses the four attempts of the user's message exchange that follows.
        failing = SignInFixture(object : OperationGroup {
            // A new map is built on each read; its NgpLogin first gets the reply from the default
            // SignInOps handler and only then queues the refusals, so the login itself is answered
            // normally.
            override val operations: Map<String, (JSONObject) -> JSONObject>
                get() = mapOf("NgpLogin" to { v -> failing.server.group<SignInOps>().operations.getValue("NgpLogin")(v).also { repeat(4) { failing.server.refuseNext(207004) } } })
        })
        try {
            val agent = failing.start()
            // The refusal code comes back as its own ErrorStatuses value, and no user is left
            // logged in.
            assertEquals(ErrorStatuses.MSL_ERROR_207004, failing.login(agent, failing.state.email, failing.state.password).logins.single().first)
            assertFalse(agent.isUserLoggedIn())
        } finally {
            failing.server.stop()
        }
    }

    @Test
    fun aRefreshAsTheMenuAsksForItTakesTheAccountAnewAndKeepsTheCurrentProfileAndItsAccess() {
        val agent = fixture.start()
        fixture.login(agent, state.email, state.password)
        // Index 1 is Main, added after the kids profile.
        val main = state.profiles[1]
        // Granting Main's access token is what lets the selection below activate it.
        state.grantAccess(main.accessToken)
        assertTrue(fixture.await { agent.selectProfile(main.guid, "") }.status.isSuccess)

        // The name changes on the server only, so seeing it in allProfiles shows the refresh
        // fetched the account again.
        main.name = "Player One"
        assertTrue(fixture.await { agent.refreshProfiles() }.isSuccess)
        assertEquals(listOf("Kid", "Player One"), agent.allProfiles!!.map { it.profileName })
        assertEquals(main.guid, agent.currentProfileGuid)
        assertTrue(agent.isCurrentProfileActivated)
    }

    @Test
    fun atStartTheSharedSsoTokenSignsInAndIsRenewedUnlessAnotherGameSignedOutSince() {
        // Another game of the account left its SSO token in the store the account's games share.
        val shared = NetflixPlatformImpl(GameAppContext.get(fixture.app)).agentManager.storeApi
        val token = state.newSsoToken()
        shared.writeSsoStore(NgpStoreApi.NgpSsoStoreBlob().also { it.ssoToken = token; it.writer = "other.game" })
        val agent = fixture.start()
        // Waits for sign-in and for the stored token to differ from the seeded one, which marks
        // the renewal.
        fixture.idleUntil { agent.isUserLoggedIn() && storedSsoToken() != token }
        assertTrue(agent.isUserLoggedIn())
        val renewed = storedSsoToken()!!
        // The server knows the renewed token and no longer the seeded one.
        assertTrue(renewed in state.ssoTokens && token !in state.ssoTokens)
        // No log line contains the renewed token.
        assertTrue(ShadowLog.getLogs().none { renewed in it.msg })

        // Since then another game of the account signed out: the next start keeps the player signed out.
        shared.writeLogoutStore(NgpStoreApi.LogoutStoreBlob().also {
            // A sign-out time of now, written by another package, is later than the sign-in above.
            it.sharedSignOutTime = System.currentTimeMillis()
            it.writer = "other.game"
        })
        val restarted = fixture.start()
        // A bounded wait for a login that must not happen; afterwards the server has still seen
        // only the first start's NgpSSOLogin.
        testing.idleUntil(2_000) { restarted.isUserLoggedIn() }
        assertFalse(restarted.isUserLoggedIn())
        assertEquals(1, fixture.server.received.count { it == "NgpSSOLogin" })
    }

    @Test
    fun anotherAppsBroadcastsSignInOnTheFirstNonKidsProfileAndSignOut() {
        // The receiver's actions and extras are emptied strings: user name and password travel under one key.
        state.password = state.email
        val agent = fixture.start()
        // The receiver reaches the platform through the provider, so the provider is set for this
        // test and cleared in finally.
        NetflixPlatformProvider.netflixPlatform = fixture.platform
        try {
            fixture.app.sendBroadcast(Intent("").putExtra("", state.email))
            // The broadcast sign-in lands on Main rather than on the primary kids profile.
            fixture.idleUntil { agent.currentProfile?.profileName == "Main" }
            assertTrue(agent.isUserLoggedIn())
            assertEquals("Main", agent.currentProfile?.profileName)

            // A broadcast without credentials is the sign-out one.
            fixture.app.sendBroadcast(Intent(""))
            fixture.idleUntil { !agent.isUserLoggedIn() && !state.signedIn }
            assertFalse(agent.isUserLoggedIn() || state.signedIn)
        } finally {
            NetflixPlatformProvider.netflixPlatform = null
        }
    }
}
