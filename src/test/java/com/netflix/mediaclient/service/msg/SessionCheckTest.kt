/*
 * Signs in through the example game, then selects profiles to check which checks the server
 * receives and whether the game session runs. Selecting the main profile, whose access token the
 * account grants, must send the four checks in order and leave the profile activated and the
 * session handler started. Switching to the kids profile must clear both. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.netflix.mediaclient.service.msg

import app.auth2.SessionTracker
import com.netflix.mediaclient.service.user.SignInFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCheckTest {
    @Test
    fun aGrantedProfileHasItsGameSessionAndStatusCheckedAndASwitchEndsThePlayersSession() {
        val fixture = SignInFixture()
        try {
            val userAgent = fixture.startGame()
            fixture.login(userAgent, fixture.state.email, fixture.state.password)
            val tracker = fixture.platform.agentManager.getAgent(SessionTracker::class.java) as SessionTracker
            fixture.idleUntil { tracker.isReady() }
            // The profiles destructure in the account's order: the kids profile first, then main.
            val (kid, main) = fixture.state.profiles
            fixture.state.grantAccess(main.accessToken)

            // Choosing Main, as the profile gate does: its access is granted, then the server checks its game session and status.
            val checks = listOf("Profile", "NgpCheckAccess", "GameSession", "ProfileStatus")
            // Clearing first leaves only the requests this selection causes; the filter keeps
            // their order but drops other operations.
            fixture.server.received.clear()
            assertTrue(fixture.await { userAgent.selectProfile(main.guid, "") }.status.isSuccess)
            assertEquals(checks, fixture.server.received.filter { it in checks })
            assertTrue(userAgent.isCurrentProfileActivated && tracker.sessionHandler!!.started.get())

            // Switching to the kids profile, which has no access, ends Main's session.
            assertTrue(fixture.await { userAgent.selectProfile(kid.guid, "") }.status.isSuccess)
            assertEquals(kid.guid, userAgent.currentProfileGuid)
            assertFalse(userAgent.isCurrentProfileActivated || tracker.sessionHandler!!.started.get())
        } finally {
            fixture.server.stop()
        }
    }
}
