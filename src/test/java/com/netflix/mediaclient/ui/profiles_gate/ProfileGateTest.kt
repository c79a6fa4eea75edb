package com.netflix.mediaclient.ui.profiles_gate

import android.app.Application
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.game.ExampleGameActivity
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinDialogFragment
import com.netflix.nfgsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import com.netflix.mediaclient.util.SharedPrefsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import server.AccountState
import server.GameServer
import server.ProfileOps
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.ProfileSummary
import profiledata.ProfileResponse
import user.profile.ProfileSelection
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ProfileGateTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret").apply {
        addProfile("Main", "main#1")
        addProfile("Locked", "locked#2").pin = "1234"
    }
    private val server = GameServer(listOf(ProfileOps(state))).start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun gateListsTheAccountsProfilesAndChoosesThroughTheUserAgent() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        val agents = NetflixGames.instance.platform.agentManager
        val userAgent = agents.getAgent(UserAgent::class.java) as UserAgent
        idleUntil(10_000) { listOf(userAgent, agents.getAgent(MslLicenseAgent::class.java) as BaseAgent).all { it.isReady() } }
        val main = state.profiles.first()
        val login = GlobalScope.async(Dispatchers.IO) {
            userAgent.applyLogin(ProfileSelection(state.accountGuid, state.profiles.map {
                ProfileSummary(ProfileResponse(it.guid, it.ucid, it.name, isPinLocked = it.isPinLocked, isPrimary = state.isPrimary(it)))
            }))
        }
        idleUntil(10_000) { login.isCompleted }

        // As the sign-in screen does when a profile must be chosen again.
        ProfilesGateActivity.startProfilesGatesActivityForResult(game, ProfileGateReason.checkAccessProfileReselectionRequired, "key")
        val gate = Robolectric.buildActivity(ProfilesGateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = gate.requireViewById<ConstraintLayout>(R.id.constraintLayoutRoot)
        idleUntil(10_000) { list.childCount == 4 }
        val views = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ProfileView>()
        assertEquals(listOf("Main", "Locked"), views.map { it.profileName.text.toString() })
        // Without an avatar the placeholder stays.
        assertEquals(R.drawable.ic_avatar_placeholder, shadowOf(views[0].avatar.drawable).createdFromResId)

        // A PIN-locked profile asks for its PIN; fewer than 4 digits do nothing.
        views[1].performClick()
        fun pinDialog() = gate.supportFragmentManager.fragments.filterIsInstance<ProfilePinDialogFragment>().firstOrNull()
        idleUntil(10_000) { pinDialog() != null }
        val dialog = pinDialog()!!
        val pin = dialog.requireView().requireViewById<EditText>(R.id.pin_input)
        pin.setText("12")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil(10_000) { false.also { Thread.sleep(200) } }
        assertEquals(main.guid, userAgent.currentProfile!!.profileGuid)

        // A full PIN chooses the profile through the user agent; the server refuses it and the dialog says so.
        pin.setText("1234")
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val message = dialog.requireView().requireViewById<TextView>(R.id.pin_message)
        idleUntil(10_000) { message.text.toString() == gate.getString(R.string.label_pin_error) }
        assertEquals(gate.getString(R.string.label_pin_error), message.text.toString())
        assertEquals(main, state.currentProfile)

        // An unlocked profile is chosen straight away.
        dialog.dismiss()
        views[0].performClick()
        idleUntil(10_000) { gate.isFinishing }
        assertEquals(main.guid, userAgent.currentProfile!!.profileGuid)
        assertTrue(gate.isFinishing)
    }
}
