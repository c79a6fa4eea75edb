package com.netflix.mediaclient.service.msg

import app.auth2.ProfileTokenListener
import app.auth2.SessionTracker
import app.auth2.checkSession
import app.lifecycle.ErrorStatuses
import app.signin.GamerProfileInfo
import app.signin.SignInResult
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.SignInFixture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCheckTest {
    @Test
    fun aGrantedAccessHasTheGameSessionAndProfileStatusCheckedAndASignedOutAccountFailsTheSession() {
        val fixture = SignInFixture()
        try {
            val userAgent = fixture.start()
            fixture.login(userAgent, fixture.state.email, fixture.state.password)
            NetflixPlatformProvider.netflixPlatform = fixture.platform
            val tracker = fixture.platform.agentManager.getAgent(SessionTracker::class.java) as SessionTracker
            fixture.idleUntil { tracker.isReady() }
            val reporter = tracker.sessionController!!.reporter
            fun <T> await(block: suspend () -> T): T =
                GlobalScope.async(Dispatchers.IO) { block() }.also { job -> fixture.idleUntil { job.isCompleted } }.getCompleted()

            fixture.state.grantAccess("gamer-token")
            await { ProfileTokenListener({}, reporter).onResult(SignInResult(ErrorStatuses.OK, GamerProfileInfo("gp-1", "gamer-token", "player-1"))) }
            assertTrue(tracker.sessionHandler!!.started.get())
            assertTrue(fixture.server.received.containsAll(listOf("GameSession", "ProfileStatus")))
            assertEquals(ErrorStatuses.OK, await<Status> { reporter.checkSession() })

            fixture.state.signOut()
            assertEquals(ErrorStatuses.GAME_SESSION_ERROR, await<Status> { reporter.checkSession() })
        } finally {
            NetflixPlatformProvider.netflixPlatform = null
            fixture.server.stop()
        }
    }
}
