/*
 * Drives the in-game menu against a local server whose account has one profile and whose catalog
 * holds three games in two genres, with Star Racer reported as the current game. openMenu signs
 * in, launches the home-menu flow in a coroutine and hosts the MenuActivity that flow starts. It
 * records each controller and recomposer so the @After can destroy the screens and wait for their
 * compositions to shut down. Helpers read the Compose semantics tree for texts and clicks and draw
 * the window to test artwork colours.
 */
package com.netflix.mediaclient.ui.menu

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.netflix.depp.impl.pinot.model.SectionPage
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult
import com.netflix.mediaclient.ui.identity.IdentityActivity
import com.netflix.mediaclient.ui.profiles_gate.ProfileView
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity
import com.netflix.mediaclient.ui.web_view.AccountWebViewActivity
import com.netflix.mediaclient.ui.web_view.ExternalLinkActivity
import com.netflix.nfgsdk.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.AccountState
import server.DeviceInfoOps
import server.GameServer
import server.PageOps
import server.operationGroups
import java.time.Duration
import testing.semanticsNodes
import testing.composeView
import testing.startSignedIn

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret").apply { addProfile("Main", "ace") }
    private val catalog = listOf(PageOps.Game(1, "Star Racer", "Racing", ""), PageOps.Game(2, "Drift King", "Racing", ""), PageOps.Game(3, "Word Hunt", "Puzzle", ""))
    /**
     * Takes the standard operation groups for the account and swaps two of them: device info names
     * Star Racer as the running game, and pages serve this catalog. The rest stay as given.
     */
    private val server = GameServer(operationGroups(state).map {
        when (it) {
            is DeviceInfoOps -> DeviceInfoOps("Star Racer")
            is PageOps -> PageOps(catalog)
            else -> it
        }
    }).start()

    private val screens = mutableListOf<ActivityController<MenuActivity>>()
    /**
     * Captured when each menu opens, while its decor view still holds the composition context.
     */
    private val recomposers = mutableListOf<Recomposer>()

    /** Closes the menus and waits until their compositions, kept as each opened, wind down (as GdpActivityTest does), then stops the server. */
    @After
    fun closeMenusAndStopServer() {
        // Skips menus already destroyed by a test, such as the first test's.
        screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        idleUntil { recomposers.all { it.currentState.value == Recomposer.State.ShutDown } }
        server.stop()
    }

    /**
     * Like GdpActivityTest's helper, but it advances 50 ms of looper time per step with a 20 s
     * limit. It returns without failing at the deadline.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Signs the account in on a started platform, then opens the home menu as the flow coordinator does. */
    private fun openMenu(): Pair<ActivityController<MenuActivity>, Job> {
        val platform = startSignedIn(server, state)

        // Runs in its own coroutine because the flow waits on the menu; the first test waits for
        // it once the menu is destroyed.
        val flow = GlobalScope.launch {
            platform.gameAppContext.flowCoordinator!!.completeShowHomeMenuFlow(null, MenuSettingType.DISCOVERY_HOME_POST_PLAY)
        }
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MenuActivity::class.java, shadowOf(app).nextStartedActivity).setup().also {
            screens += it
            // listOfNotNull drops a menu whose decor view yields no Recomposer, so nothing is
            // waited on for it.
            recomposers += listOfNotNull(composeView(it.get().window.decorView)?.findViewTreeCompositionContext() as? Recomposer)
        } to flow
    }

    private fun MenuActivity.texts(): List<String> =
        semanticsNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    /** The colours the screen draws. */
    private fun MenuActivity.colours(): Set<Int> {
        val view = window.decorView
        // Draws the decor view into an ARGB_8888 bitmap of its laid-out size. createBitmap throws
        // if the view has zero width or height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Every pixel goes into a set, so only which colours appear is kept, not where or how
        // often.
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.toSet()
    }

    private fun MenuActivity.click(text: String) {
        // Finds the first node showing exactly this text and throws if none does. It then climbs
        // to the nearest ancestor with a click action, since a label inside a clickable row may
        // carry none itself.
        var node: SemanticsNode? = semanticsNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // Fails with a null-pointer error if no node up the chain is clickable.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling once lets the click's effects, such as a started activity or a dialog, be checked
        // right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeMenuFlowShowsTheCurrentGameProfileAndMenuPageWithArtworkAndContinueEndsIt() {
        val (screen, flow) = openMenu()
        val menu = screen.get()
        // Star Racer appears twice: as the paused game and as a card under Racing.
        val expected = listOf("Paused", "Star Racer", "Resume", "Main", "ace", "Racing", "Star Racer", "Drift King", "Puzzle", "Word Hunt",
            "Achievements 0/0", "Friends 0 · Invitations 0", "Blocked players", "Online visibility", "Account", "Help", "Community guidelines", "Sign out")
        // The semantics tree lists late-arriving parts last: compare what is shown, not its order.
        idleUntil { menu.texts().sorted() == expected.sorted() }
        assertEquals(expected.sorted(), menu.texts().sorted())
        // Each game card shows the server's artwork for it.
        val artwork = catalog.map { GameServer.imageColor("/art/${it.gameId}/boxart_342x192.png") }
        idleUntil { menu.colours().containsAll(artwork) }
        assertTrue(menu.colours().containsAll(artwork))
        // More games for a section the server has no more rows for: that section is marked failed.
        val section = GameSectionState(GameSection("1", "1", "Puzzle", emptyList(), true, "1"))
        val fetched = ViewModelProvider(menu)[MenuSettingsViewModel::class.java]
            .updateSectionStates("0", "1", DiscoverySectionResult.SectionSuccess(SectionPage()), 10, listOf(section))
        assertEquals(listOf(section.copy(loadingState = LoadingState.ERROR)), fetched)

        menu.click("Resume")
        // Resume finishes the menu; the flow is awaited only after the screen is destroyed.
        assertTrue(menu.isFinishing)
        screen.pause().stop().destroy()
        idleUntil { flow.isCompleted }
        assertTrue(flow.isCompleted)
    }

    @Test
    fun profileAndHandleOpenTheirScreensAndSignOutAsksThenSignsOutAndCloses() {
        val (screen, _) = openMenu()
        val menu = screen.get()
        // Waits only for the profile row; the other items need not have loaded yet.
        idleUntil { "Main" in menu.texts() }

        menu.click("Main")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val gate = shadowOf(app).nextStartedActivity
        assertEquals(ProfilesGateActivity::class.java.name, gate.component?.className)
        // The gate shows the profile's avatar from the server.
        val profiles = Robolectric.buildActivity(ProfilesGateActivity::class.java, gate).setup().get().requireViewById<ViewGroup>(R.id.constraintLayoutRoot)
        // The gate's profile views are direct children of its root layout; the first one's avatar
        // is checked.
        fun avatar() = (0 until profiles.childCount).map { profiles.getChildAt(it) }.filterIsInstance<ProfileView>().firstOrNull()?.avatar?.drawable
        idleUntil { avatar() is BitmapDrawable }
        // Compared with the colour GameServer gives for that avatar path.
        assertEquals(GameServer.imageColor("/avatars/Main.png"), (avatar() as BitmapDrawable).bitmap.getPixel(0, 0))
        // The handle text, ace, opens the identity screen.
        menu.click("ace")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(IdentityActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        menu.click("Sign out")
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The dialog asks first, and the account is still signed in while it shows.
        assertTrue(dialog.isShowing && state.signedIn)
        // Confirming signs the account out on the server and finishes the menu.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { menu.isFinishing }
        assertFalse(state.signedIn)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun helpGuidelinesAndAccountOpenTheServersPages() {
        val (screen, _) = openMenu()
        val menu = screen.get()
        idleUntil { "Help" in menu.texts() }
        // Help and guidelines open in ExternalLinkActivity and Account opens in
        // AccountWebViewActivity. All three must load a URL on the local server.
        for ((item, page) in listOf("Help" to ExternalLinkActivity::class.java, "Community guidelines" to ExternalLinkActivity::class.java,
                "Account" to AccountWebViewActivity::class.java)) {
            menu.click(item)
            idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            // nextStartedActivity removes the intent it returns, so the next item's wait sees only
            // the activity that item starts.
            val web = Robolectric.buildActivity(page, shadowOf(app).nextStartedActivity).setup().get().requireViewById<WebView>(R.id.externalWebView)
            assertTrue(item, shadowOf(web).lastLoadedUrl.startsWith(server.url))
        }
    }
}
