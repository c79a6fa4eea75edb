package app.auth2

import android.app.Application
import android.os.Looper
import app.agent.BaseAgent
import app.lifecycle.ErrorStatuses
import app.status.ActionMessage
import app.status.ServiceResult
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.service.user.UserAgent
import app.signin.GamerProfileInfo
import app.signin.SignInResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.ProfileSummary
import profiledata.ProfileResponse
import user.profile.ProfileSelection

@RunWith(RobolectricTestRunner::class)
class PlayerAccessTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theAccessCheckAnswerStartsAndEndsThePlayersSession() {
        val platform = NetflixPlatformImpl(GameAppContext.get(app)).also { it.start() }
        val tracker = platform.agentManager.getAgent(SessionTracker::class.java) as SessionTracker
        val deadline = System.currentTimeMillis() + 20_000
        while (!(tracker as BaseAgent).isReady() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(platform.agentManager.lifecycleTracker.uiListeners.contains(tracker))
        val userAgent = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
        userAgent.applyAccountData(ProfileSelection("account-1",
            listOf(ProfileSummary(ProfileResponse("main", "u1", "Main", isPrimary = true)))))
        // Signed in, but no access until the check grants a gamer access token.
        assertFalse(tracker.sessionHandler!!.started.get())
        val reporter = tracker.sessionController!!.reporter

        reporter.handleAuthResult(ServiceResult(ErrorStatuses.OK, "gamer-token", "session-1", null, null, 600.0))
        assertTrue(userAgent.isCurrentProfileActivated)
        assertTrue(tracker.sessionHandler!!.started.get())
        assertNotNull(tracker.currentSessionId())
        assertEquals(600L, SharedPrefsUtils.getLongPref(app, AuthCheckReporter.durationKey, 0L))

        // An action that asks for a new sign-in logs the user out and ends the session.
        reporter.handleAuthResult(ServiceResult(ErrorStatuses.OK, null, "session-1", null, ActionMessage("", null), null))
        assertFalse(userAgent.isUserLoggedIn())
        assertFalse(tracker.sessionHandler!!.started.get())
    }

    @Test
    fun theAccessCheckIsSentWithTheFetchedTokenAndOnlyAGrantLetsThePlayerIn() {
        val fixture = SignInFixture()
        try {
            val userAgent = fixture.start()
            fixture.login(userAgent, fixture.state.email, fixture.state.password)
            val tracker = fixture.platform.agentManager.getAgent(SessionTracker::class.java) as SessionTracker
            fixture.idleUntil { tracker.isReady() }
            val listener = ProfileTokenListener({}, tracker.sessionController!!.reporter)
            fun tokenFetched() = GlobalScope.launch(Dispatchers.IO) {
                listener.onResult(SignInResult(ErrorStatuses.OK, GamerProfileInfo("gp-1", "gamer-token", "player-1")))
            }.let { job -> fixture.idleUntil { job.isCompleted } }

            tokenFetched()
            assertFalse(userAgent.isCurrentProfileActivated || tracker.sessionHandler!!.started.get())
            fixture.state.grantAccess("gamer-token")
            tokenFetched()
            assertTrue(userAgent.isCurrentProfileActivated && tracker.sessionHandler!!.started.get())
            assertEquals(300L, SharedPrefsUtils.getLongPref(app, AuthCheckReporter.durationKey, 0L))
        } finally {
            fixture.server.stop()
        }
    }
}
