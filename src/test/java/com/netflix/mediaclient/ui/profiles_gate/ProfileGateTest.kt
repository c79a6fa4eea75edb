/*
 * Drives the profile gate against the sign-in fixture's server, from a signed-in game through the
 * PIN dialog. Two profiles are seeded, one locked with a PIN. The game is started and logged in,
 * and the gate is then built from the intent that its static start call records. The test reads
 * the gate's profile views and the locale context the gate logs. It then enters a short, a wrong
 * and a right PIN, and judges each by the server's received list, the user agent's current profile
 * and the account state.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.graphics.drawable.GradientDrawable
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.game.ExampleGameActivity
import com.netflix.cl.Logger
import com.netflix.cl.model.context.DeviceLocale
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinDialogFragment
import com.netflix.nfgsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.idleUntil
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileGateTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own fixture, server and
     * account state; stopServer stops that server afterwards.
     */
    private val fixture = SignInFixture()
    private val state = fixture.state

    @After
    fun stopServer() = fixture.server.stop()

    @Test
    fun gateListsTheAccountsProfilesAndALockedOneIsChosenOnlyWithItsPin() {
        // The destructuring takes the first profile as kid and the second as main, matching the
        // "Kid", "Main" order the gate is asserted to show.
        val (kid, main) = state.profiles
        main.pin = "1234"
        kid.avatarUrl = "avatars/Kid"
        val userAgent = fixture.startGame()
        // The login leaves kid as the current profile; the check after the wrong PIN depends on
        // this.
        fixture.login(userAgent, state.email, state.password)

        // As the sign-in screen does when a profile must be chosen again; the gate resolves the user's locale.
        Logger.removeExclusiveContext(DeviceLocale::class.java)
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // The call only records a start request with the shadow application; the next line takes
        // that intent and builds the gate from it, so the gate receives this reason and key.
        ProfilesGateActivity.startProfilesGatesActivityForResult(game, ProfileGateReason.checkAccessProfileReselectionRequired, "key")
        val gate = Robolectric.buildActivity(ProfilesGateActivity::class.java, shadowOf(fixture.app).nextStartedActivity).setup().get()
        val list = gate.requireViewById<ConstraintLayout>(R.id.constraintLayoutRoot)
        // The root has four children once it is filled, but only the ProfileView children are
        // kept, and the next assertion shows there are two of them.
        idleUntil { list.childCount == 4 }
        val views = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ProfileView>()
        assertEquals(listOf("Kid", "Main"), views.map { it.profileName.text.toString() })
        // Exactly one DeviceLocale context must exist, holding just the default locale's language;
        // because it was removed before the gate opened, the gate is what added it.
        assertEquals(DeviceLocale(Locale.getDefault().language), Logger.contexts.filterIsInstance<DeviceLocale>().single())
        // An avatar that is no image: the placeholder stays.
        assertEquals(0xFF2E7D32.toInt(), (views[0].avatar.drawable as GradientDrawable).color!!.defaultColor)

        // The locked profile asks for its PIN; fewer than 4 digits do nothing.
        views[1].performClick()
        // A function rather than a value, because the dialog is attached after the click and must
        // be looked up again on each poll.
        fun pinDialog() = gate.supportFragmentManager.fragments.filterIsInstance<ProfilePinDialogFragment>().firstOrNull()
        idleUntil { pinDialog() != null }
        val dialog = pinDialog()!!
        val pin = dialog.requireView().requireViewById<EditText>(R.id.pin_input)
        val message = dialog.requireView().requireViewById<TextView>(R.id.pin_message)
        pin.setText("12")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The condition never holds, so this simply idles the main looper for the full 500 ms,
        // giving a request time to go out before the check that none did.
        idleUntil(500) { false }
        assertTrue("Profile" !in fixture.server.received)

        // A wrong PIN is refused by the server: the dialog says so and the previous profile stays.
        pin.setText("4321")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { message.text.toString() == gate.getString(R.string.label_pin_error) }
        assertEquals(gate.getString(R.string.label_pin_error), message.text.toString())
        // Kid is still current, so the refused PIN changed nothing on the user agent.
        assertEquals(kid.guid, userAgent.currentProfileGuid)

        // The right PIN chooses the profile through the user agent, and the gate closes.
        pin.setText("1234")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { gate.isFinishing }
        assertTrue(gate.isFinishing)
        assertEquals(main.guid, userAgent.currentProfileGuid)
        // state.currentProfile is the server's record, so both the client and the server agree on
        // main.
        assertEquals(main, state.currentProfile)
    }
}
