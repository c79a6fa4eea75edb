/*
 * Exercises the game handle screen against a local server through SignInFixture. openHandleScreen
 * clears the primary profile's handle on the server, gives the shadow network internet capability,
 * signs in and starts the screen as the menu would. One test accepts the suggested handle, then
 * types a new one and saves it to both the server state and the signed-in profile. The other test
 * enters a taken handle and then a malformed one. Both leave the button disabled and the server
 * handle unchanged.
 */
package com.netflix.mediaclient.ui.identity

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class IdentityActivityTest {
    private val fixture = SignInFixture()
    private val state = fixture.state
    /**
     * Set by openHandleScreen; each test must call that before using agent.
     */
    private lateinit var agent: UserAgent

    @After
    fun stopServer() = fixture.server.stop()

    /** Signs in on the primary profile, which has no handle yet, and opens the handle screen as the menu does. */
    private fun openHandleScreen(): IdentityActivity {
        // With no handle, the screen opens as a creation screen, as the title asserted later
        // shows.
        state.currentProfile!!.player.handle = ""
        val manager = fixture.app.getSystemService(ConnectivityManager::class.java)!!
        // Set before the platform starts, so the network state the screen reads reports internet
        // access.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        agent = fixture.start()
        NetflixPlatformProvider.netflixPlatform = fixture.platform
        assertTrue(fixture.login(agent, state.email, state.password).logins.single().first.isSuccess)

        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The screen is started from a plain host activity, so its intent is read from that
        // activity's shadow rather than the application's.
        IdentityActivity.startIdentityCreationActivity(menu, true, AppView.netflixGameMenu, "session")
        return Robolectric.buildActivity(IdentityActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    private fun helperText(activity: Activity) = activity.requireViewById<TextView>(R.id.handle_helper_text).text.toString()

    @Test
    fun typedHandleIsCheckedWithTheServerAndSavedForTheProfile() {
        val activity = openHandleScreen()
        val input = activity.requireViewById<EditText>(R.id.handle_input_field)
        val save = activity.requireViewById<View>(R.id.handle_creation_button)
        // The screen for a new handle suggests one from the server and checks it.
        fixture.idleUntil { input.text.toString() == "kid" && helperText(activity) == "This handle is available" }
        assertEquals("Create your game handle", activity.requireViewById<TextView>(R.id.handle_title).text.toString())
        assertEquals("kid", input.text.toString())

        input.setText("Hero_1")
        fixture.idleUntil { helperText(activity) == "This handle is available" && save.isEnabled }
        // The counter shows the length of Hero_1, six characters.
        assertEquals("6 characters", activity.requireViewById<TextView>(R.id.handle_text_counter).text.toString())
        // At least two availability checks: one for the suggestion and one for the typed handle.
        assertTrue(fixture.server.received.count { it == "upiHandleAvailability" } >= 2)

        save.performClick()
        fixture.idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // Saving updates both the server's profile and the agent's current profile.
        assertEquals("Hero_1", state.currentProfile!!.player.handle)
        assertEquals("Hero_1", agent.currentProfile!!.fullHandle)
    }

    @Test
    fun takenOrMalformedHandleShowsItsErrorAndCannotBeSaved() {
        val activity = openHandleScreen()
        val input = activity.requireViewById<EditText>(R.id.handle_input_field)
        val save = activity.requireViewById<View>(R.id.handle_creation_button)
        fixture.idleUntil { helperText(activity) == "This handle is available" }

        // The other profile's handle, whatever its case, is taken: the server says so.
        input.setText("MAIN1")
        fixture.idleUntil { helperText(activity) == "This handle is not available" }
        assertEquals("This handle is not available", helperText(activity))
        // The server's refusal disables saving.
        assertFalse(save.isEnabled)

        // Characters outside the rules are refused on the device, without asking the server.
        val checks = fixture.server.received.count { it == "upiHandleAvailability" }
        input.setText("no way!")
        assertEquals("Use only letters, numbers and underscores", helperText(activity))
        assertFalse(save.isEnabled)
        // Runs the looper and real time for a while, so any delayed check would have had time to
        // reach the server before the count.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(checks, fixture.server.received.count { it == "upiHandleAvailability" })
        // Neither attempt changed the server-side handle.
        assertEquals("", state.currentProfile!!.player.handle)
    }
}
