package com.netflix.mediaclient.service.user

import android.content.Intent
import app.agent.BaseAgent
import app.graphql.NgpLoginConfigurationQuery
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException
import app.signin.LoginCallback
import app.volley.VolleyAgent
import com.netflix.cl.Logger
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountState
import server.GameServer
import server.operationGroups

/** Starts the platform against a server whose account has a kids profile (the primary one) and a main profile. */
internal class SignInFixture {
    val app = RuntimeEnvironment.getApplication()
    val state = AccountState("player@example.com", "secret").apply {
        addProfile("Kid", "kid1", isKids = true)
        addProfile("Main", "main1")
    }
    val server = GameServer(operationGroups(state)).start()
    lateinit var platform: NetflixPlatformImpl

    fun idleUntil(done: () -> Boolean) = testing.idleUntil(done = done)

    /** Starts the platform with ServerUrls' override setting (an emptied key) on the server; answers the user agent. */
    fun start(): UserAgent {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        val agent = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as BaseAgent
        idleUntil { agent.isReady() && volley.isReady() }
        return agent
    }

    /** What the user agent tells its caller. */
    class Results : UserAgentCallback {
        val logins = mutableListOf<Pair<Status, String?>>()
        var logouts = 0

        override fun onLoginComplete(status: Status, userId: String?, name: String?) {
            logins += status to name
        }

        override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) {}

        override fun onLogoutComplete(status: Status, message: String?) {
            logouts++
        }
    }

    fun login(agent: UserAgent, email: String, password: String): Results = Results().also {
        agent.loginUser(LoginParams(email, password, null, null, false, 0, null, null, LoginType.PASSWORD), it)
        idleUntil { it.logins.isNotEmpty() }
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val fixture = SignInFixture()
    private val state = fixture.state

    @After
    fun stopServer() = fixture.server.stop()

    private fun storedSsoToken(): String? {
        var token: String? = null
        var read = false
        fixture.platform.agentManager.storeApi.readSsoStore(object : NgpStoreApi.ReadCallback<NgpStoreApi.NgpSsoStoreBlob> {
            override fun isResponseValid(response: NgpStoreApi.NgpSsoStoreBlob?) = true

            override fun onNgpStoreReadDone(data: NgpStoreApi.NgpSsoStoreBlob?) {
                token = data?.ssoToken
                read = true
            }
        })
        fixture.idleUntil { read }
        return token
    }

    @Test
    fun passwordLoginSignsInOnThePrimaryProfileAndLogoutSignsOut() {
        val agent = fixture.start()
        val results = fixture.login(agent, state.email, state.password)
        assertTrue(results.logins.single().first.isSuccess)
        assertEquals("Kid", results.logins.single().second)
        assertTrue(agent.isUserLoggedIn() && state.signedIn)
        // The login also gives the account an SSO token for its other games.
        fixture.idleUntil { storedSsoToken() != null }
        assertTrue(storedSsoToken() in state.ssoTokens)

        val flushes = Logger.flushCount
        agent.performClientLogout(UserAgent.LogoutReason.CLIENT, results)
        fixture.idleUntil { results.logouts == 1 }
        assertFalse(agent.isUserLoggedIn() || state.signedIn)
        assertTrue(Logger.flushCount > flushes)
    }

    @Test
    fun wrongOrMissingPasswordEndsInItsStatusAfterOneRetry() {
        val agent = fixture.start()
        assertEquals(ErrorStatuses.INCORRECT_PASSWORD, fixture.login(agent, state.email, "wrong").logins.single().first)
        assertEquals(2, fixture.server.received.count { it == "NgpLogin" })
        assertEquals(ErrorStatuses.PASSWORD_REQUIRED, fixture.login(agent, state.email, "").logins.single().first)
        assertFalse(agent.isUserLoggedIn())
    }

    @Test
    fun loginConfigurationIsCachedAndReadBackWhenTheFetchFails() {
        state.recaptchaSiteKey = "site-key"
        val agent = fixture.start()
        val configs = mutableListOf<NgpLoginConfigurationQuery.Data>()
        val listener = object : LoginCallback {
            override fun onConfigLoaded(config: NgpLoginConfigurationQuery.Data) {
                configs += config
            }

            override fun onConfigError(status: Status) {}
        }
        agent.fetchLoginConfig(listener)
        fixture.idleUntil { configs.size == 1 }
        state.recaptchaSiteKey = "new-key"
        fixture.server.goDown(10)
        agent.fetchLoginConfig(listener)
        fixture.idleUntil { configs.size == 2 }
        assertEquals(listOf("site-key", "site-key"), configs.map { it.configuration()!!.recaptchaSiteKey })
    }

    @Test
    fun ssoTokenSignsInAndTheSharedTokenIsRenewedOrFetchedAnew() {
        val agent = fixture.start()
        val token = state.newSsoToken()
        val results = SignInFixture.Results()
        agent.loginWithSsoToken(token, results)
        fixture.idleUntil { results.logins.isNotEmpty() }
        assertTrue(results.logins.single().first.isSuccess && agent.isUserLoggedIn())

        // The stored token is renewed.
        agent.setSsoToken(token)
        agent.syncSsoToken()
        fixture.idleUntil { storedSsoToken() != token }
        assertTrue(storedSsoToken() in state.ssoTokens && token !in state.ssoTokens)

        // A token the renewal reports invalid is cleared and a new one fetched.
        agent.setSsoToken("stale")
        SsoLogoutCallback(UserSessionManager(agent)).onSsoLogoutDone(FlaggedStatusException(StatusCode.r0))
        fixture.idleUntil { storedSsoToken() != "stale" && storedSsoToken() != null }
        assertTrue(storedSsoToken() in state.ssoTokens)
    }

    @Test
    fun headlessLoginSelectsTheFirstNonKidsProfile() {
        // The receiver's action and extras are emptied strings: user name and password travel under one key.
        state.password = state.email
        val agent = fixture.start()
        NetflixPlatformProvider.netflixPlatform = fixture.platform
        fixture.app.sendBroadcast(Intent("").setClass(fixture.app, HeadlessAuthReceiver::class.java).putExtra("", state.email))
        fixture.idleUntil { agent.currentProfile?.profileName == "Main" }
        assertTrue(agent.isUserLoggedIn())
        assertEquals("Main", agent.currentProfile?.profileName)
        NetflixPlatformProvider.netflixPlatform = null
    }

    @Test
    fun headlessLogoutSignsOut() {
        val agent = fixture.start()
        fixture.login(agent, state.email, state.password)
        NetflixPlatformProvider.netflixPlatform = fixture.platform
        // A broadcast without credentials is the logout one.
        fixture.app.sendBroadcast(Intent("").setClass(fixture.app, HeadlessAuthReceiver::class.java))
        fixture.idleUntil { !agent.isUserLoggedIn() && !state.signedIn }
        assertFalse(agent.isUserLoggedIn() || state.signedIn)
        NetflixPlatformProvider.netflixPlatform = null
    }
}
