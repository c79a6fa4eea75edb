package com.netflix.mediaclient.ui.game

import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.menu.MenuActivity
import com.netflix.nfgsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.ProfileSummary
import profiledata.ProfileResponse
import user.profile.ProfileSelection
import testing.startExampleGame

@RunWith(RobolectricTestRunner::class)
class MenuButtonTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun menuButtonShowsTheSignedInProfileAndOpensTheMenu() {
        val game = startExampleGame()
        val platform = NetflixGames.instance.platform
        val ui = platform.gameAppContext.flowCoordinator!!
        val userAgent = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent


        val avatar = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        userAgent.applyAccountData(ProfileSelection("account-1", listOf(
            ProfileSummary(ProfileResponse("main", "u1", "Main", isPrimary = true, avatar = ProfileResponse.Avatar(ProfileResponse.Image(avatar)))),
        )))
        assertNull(ui.showNetflixMenuButton(userAgent, game, Gravity.TOP or Gravity.END).error)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val button = popup.contentView
        assertEquals("Welcome, Main", button.requireViewById<TextView>(R.id.headerText).text.toString())
        assertTrue(button.requireViewById<TextView>(R.id.headerText).isShown)
        val deadline = System.currentTimeMillis() + 10_000
        while (button.requireViewById<ImageView>(R.id.avatar).drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(button.requireViewById<ImageView>(R.id.avatar).drawable)

        // A click opens the menu under a session key of its own.
        button.performClick()
        val menu = shadowOf(app).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        assertNotNull(menu.getStringExtra("netflixActivitySessionKey"))

        ui.hideNetflixMenuButton(game)
        assertFalse(popup.isShowing)
    }
}
