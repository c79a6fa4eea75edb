/*
 * Exercises what happens after a signed-in player picks a profile, against the fake sign-in server
 * the fixture holds. Each test signs in, chooses the Main profile through the user agent, and then
 * watches which activity the app starts next or how the session tracker and sign-in state change.
 * The first test follows the error screen's retry before and after the server grants access, and
 * the second follows the reselection and server sign-out answers. The fixture's server is stopped
 * after every test.
 */
package app.auth2

import android.content.Intent
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.auth.SdkAuthActivity
import com.netflix.mediaclient.ui.errors.SdkErrorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerAccessTest {
    private val fixture = SignInFixture()
    private val state = fixture.state
    /**
     * Main is the second profile of the fixture's account state: its guid selects it, and its
     * access token is what the server is told to grant.
     */
    private val main = state.profiles[1]

    @After
    fun stopServer() = fixture.server.stop()

    /** Starts the game and signs in; answers the user agent. */
    private fun signedIn(): UserAgent = fixture.startGame().also { fixture.login(it, state.email, state.password) }

    /** Chooses Main as the profile gate does; the answer comes once its access check's answer is handled. */
    private fun chooseMain(userAgent: UserAgent) = assertTrue(fixture.await { userAgent.selectProfile(main.guid, "") }.status.isSuccess)

    /**
     * Waits until an activity start is queued on the application, then takes it off the queue, so
     * each call sees a different start.
     */
    private fun nextStarted(): Intent {
        fixture.idleUntil { shadowOf(fixture.app).peekNextStartedActivity() != null }
        return shadowOf(fixture.app).nextStartedActivity
    }

    @Test
    fun onlyAProfileTheServerGrantsGetsPastTheErrorScreensRetry() {
        val userAgent = signedIn()
        val tracker = fixture.platform.agentManager.getAgent(SessionTracker::class.java) as SessionTracker
        // The asserts below dereference the tracker's session handler with !!, so the test first
        // waits for the tracker to report ready.
        fixture.idleUntil { tracker.isReady() }

        // Without a grant the server refuses access: the flow coordinator shows the error screen, whose retry refuses.
        chooseMain(userAgent)
        val error = nextStarted()
        assertEquals(SdkErrorActivity::class.java.name, error.component?.className)
        val screen = Robolectric.buildActivity(SdkErrorActivity::class.java, error).setup().get()
        screen.onRetry()
        // Idles with a limit of 1_000 so that a refused retry, which never finishes the screen,
        // does not stall the test.
        testing.idleUntil(1_000) { screen.isFinishing }
        assertFalse(screen.isFinishing || tracker.sessionHandler!!.started.get())

        // Once the server grants Main's access, choosing it starts the player's session and the retry lets the player in.
        state.grantAccess(main.accessToken)
        chooseMain(userAgent)
        assertTrue(tracker.sessionHandler!!.started.get())
        screen.onRetry()
        fixture.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theAccessChecksActionsOpenTheProfileGateOrSignThePlayerOut() {
        val userAgent = signedIn()
        state.grantAccess(main.accessToken)

        // The account asks for Main to be chosen again: the profile gate opens.
        main.reselectionRequired = true
        chooseMain(userAgent)
        assertEquals(SdkAuthActivity::class.java.name, nextStarted().component?.className)

        // The account was signed out on the server: the player is signed out here too.
        main.reselectionRequired = false
        state.signOut()
        chooseMain(userAgent)
        // Sign-out completes asynchronously, so the test idles until the user agent reports no
        // signed-in user before asserting it.
        fixture.idleUntil { !userAgent.isUserLoggedIn() }
        assertFalse(userAgent.isUserLoggedIn())
    }
}
