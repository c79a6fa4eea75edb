/*
 * Opens game detail pages against a local server whose catalog has three games, two of them in one
 * genre. A @Before starts the platform on that server and waits for its network and license
 * agents. Each page is opened through GameDetailsNavigator, hosted under Robolectric and read
 * through its Compose semantics tree. Pages are kept in a list so the @After can destroy them and
 * wait for their recomposers to shut down before the server stops. The tests check the shown game,
 * its rating icon and related games, and that picking a related game replaces the page.
 */
package com.netflix.mediaclient.ui.gdp

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.GameDetailsNavigator
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.GameServer
import server.PageOps
import java.time.Duration
import testing.semanticsNodes
import testing.composeView

@RunWith(RobolectricTestRunner::class)
class GdpActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Chess and Go share the Board genre and Rally does not, so Go is the only related game for
     * Chess; only Chess carries a rating.
     */
    private val server = GameServer(listOf(PageOps(listOf(
        PageOps.Game(7, "Chess", "Board", "Checkmate the other king.", "com.example.chess",
            PageOps.Rating("PEGI", "PEGI", "", "", "", "PEGI 3")),
        PageOps.Game(8, "Go", "Board", "Surround more ground.", "com.example.go"),
        PageOps.Game(9, "Rally", "Racing", "Drive fast.", "com.example.rally"),
    )))).start()

    @Before
    fun startPlatform() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        NetflixPlatformProvider.netflixPlatform = platform
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        idleUntil { listOf(volley, platform.agentManager.getAgent(MslLicenseAgent::class.java) as BaseAgent).all { it.isReady() } }
    }

    private val pages = mutableListOf<ActivityController<GdpActivity>>()

    /**
     * Closes the pages and waits until their compositions have wound down: an image load still running would
     * otherwise resume on Compose's UI dispatcher after the main looper is reset for the next test, and that
     * dispatcher (one for the JVM) would wait for it for good.
     */
    @After
    fun closePagesAndStopServer() {
        // Recomposers are collected before destroy, while each decor view still holds its
        // composition context.
        val recomposers = pages.mapNotNull { composeView(it.get().window.decorView)?.findViewTreeCompositionContext() as? Recomposer }
        pages.forEach { it.pause().stop().destroy() }
        // Bounded by idleUntil's 30 second limit, so a recomposer that never shuts down ends the
        // wait instead of hanging the run.
        idleUntil { recomposers.all { it.currentState.value == Recomposer.State.ShutDown } }
        server.stop()
    }

    /**
     * Advances the main looper by 16 ms, about one frame, and sleeps 20 ms of real time so
     * background image and network threads can post their results. At the 30 s deadline it returns
     * silently and leaves the caller's assertion to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(20)
        }
    }

    private fun nodes(activity: Activity): List<SemanticsNode> = activity.semanticsNodes()

    /**
     * Flattens every Text entry of each node; nodes without text add nothing.
     */
    private fun texts(nodes: List<SemanticsNode>) = nodes.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun openPage(gameId: Int): Activity {
        // The navigator only records a start intent, which the next line turns into a hosted
        // activity.
        GameDetailsNavigator.openGameDetails(app, gameId, "menu-visit", GameTrackingInfo(gameId, "", "", 0, 0, null, null))
        val activity = Robolectric.buildActivity(GdpActivity::class.java, shadowOf(app).nextStartedActivity).setup().also(pages::add).get()
        // Done once some text is shown and no node is described as Loading.
        idleUntil { texts(nodes(activity)).isNotEmpty() && "Loading" !in nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        return activity
    }

    @Test
    fun pageShowsTheServersGameWithItsRatingAndRelatedGames() {
        val page = nodes(openPage(7))
        val texts = texts(page)
        assertTrue(texts.toString(), listOf("Chess", "Checkmate the other king.", "Install", "Share", "Go").all { it in texts })
        // Rally is in another genre, so it is not offered as related.
        assertFalse("Rally" in texts)
        // PEGI's provider gives the rating an icon, described by the rating's name.
        assertTrue(page.any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("PEGI 3") })
    }

    @Test
    fun relatedGameOpensItsOwnPage() {
        val first = openPage(7)
        // Takes the last clickable node that has Go in its own text or a direct child's, which on
        // Chess's page is the related-game card.
        val go = nodes(first).last { node -> SemanticsActions.OnClick in node.config && "Go" in texts(listOf(node) + node.children) }
        go.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The first page finishes as it starts the next one.
        assertTrue(first.isFinishing)

        val next = Robolectric.buildActivity(GdpActivity::class.java, shadowOf(app).nextStartedActivity).setup().also(pages::add).get()
        idleUntil { "Surround more ground." in texts(nodes(next)) }
        val texts = texts(nodes(next))
        assertTrue(texts.toString(), listOf("Go", "Surround more ground.", "Chess").all { it in texts })
    }
}
