/*
 * Signs a fixture account in, then shows the floating menu button over a plain host activity. It
 * checks the button's greeting, its avatar loading from the server, the menu it opens, and that
 * hiding removes it. The button lives in a PopupWindow, found through Robolectric's latest popup.
 * NATIVE graphics mode makes the downloaded avatar decode to real pixels that can be compared with
 * the server's colour.
 */
package com.netflix.mediaclient.ui.game

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.ui.menu.MenuActivity
import com.netflix.nfgsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.GameServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuButtonTest {
    private val fixture = SignInFixture()
    private val app = fixture.app

    @After
    fun stopServer() = fixture.server.stop()

    @Test
    fun menuButtonShowsTheSignedInProfileWithItsAvatarAndOpensTheMenu() {
        val userAgent = fixture.start()
        NetflixPlatformProvider.netflixPlatform = fixture.platform
        // login returns the recorded attempts; exactly one is expected, and it must have
        // succeeded.
        assertTrue(fixture.login(userAgent, fixture.state.email, fixture.state.password).logins.single().first.isSuccess)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ui = fixture.platform.gameAppContext.flowCoordinator!!

        // A null error means the button was placed; TOP or END puts it in the top end corner.
        assertNull(ui.showNetflixMenuButton(userAgent, game, Gravity.TOP or Gravity.END).error)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val button = popup.contentView
        // The greeting names the fixture's profile, kid1, not the account.
        assertEquals("Welcome, kid1", button.requireViewById<TextView>(R.id.headerText).text.toString())
        assertTrue(button.requireViewById<TextView>(R.id.headerText).isShown)
        // The placeholder stands while the server's avatar loads, then the avatar.
        val avatar = button.requireViewById<ImageView>(R.id.avatar)
        assertEquals(R.drawable.ic_avatar_placeholder, shadowOf(avatar.drawable).createdFromResId)
        fixture.idleUntil { avatar.drawable is BitmapDrawable }
        // The pixel at 16,16 must match the colour GameServer gives for that path, which shows the
        // bitmap is the downloaded image.
        assertEquals(GameServer.imageColor("/avatars/Kid.png"), (avatar.drawable as BitmapDrawable).bitmap.getPixel(16, 16))

        // A click opens the menu under a session key of its own.
        button.performClick()
        val menu = shadowOf(app).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        assertNotNull(menu.getStringExtra("netflixActivitySessionKey"))

        // Hiding takes the same host activity the button was shown over.
        ui.hideNetflixMenuButton(game)
        assertFalse(popup.isShowing)
    }
}
