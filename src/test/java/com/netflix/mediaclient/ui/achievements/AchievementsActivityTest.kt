/*
 * Runs the achievements panel end to end. A local server holds three achievements, one hidden, and
 * one is unlocked before the platform exists. The test points the platform at the server, gives
 * the network internet capability, starts the platform and signs in. It then launches the
 * show-achievements flow and builds the activity from the intent the flow started. It checks the
 * cards and sublist titles, drops the network to check that the offline banner replaces the list,
 * and finally checks that back and teardown let the flow's coroutine complete.
 */
package com.netflix.mediaclient.ui.achievements

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.AccountState
import server.AchievementOps
import server.GameServer
import java.time.Duration
import testing.idleUntil
import testing.signIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h600dp")
class AchievementsActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The server state is marked signed in, with one profile, before any request arrives.
     */
    private val state = AccountState("player@example.com", "secret").apply { signedIn = true; addProfile("Main", "main") }
    // "explorer" is hidden until unlocked; unlocks happen at noon UTC, 15 July 2024 (the same day from UTC-12 to UTC+12).
    private val achievements = AchievementOps(state, listOf("first_win", "collector", "explorer"), hidden = setOf("explorer"), clock = { 1_721_044_800_000L })
    private val server = GameServer(listOf(achievements)).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Collects the text of every shown TextView under a view, depth first in child order; hidden
     * views and non-text leaves add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    @Test
    fun achievementsFlowShowsTheAccountsAchievementsAndTheOfflineBanner() {
        // Calls the server's unlock operation directly, with input naming first_win, before the
        // platform exists.
        achievements.operations.getValue("unlockAchievements")(JSONObject().put("input", JSONArray().put(JSONObject().put("achievementName", "first_win"))))
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // The active network gets internet capability so the screen starts online.
        connectivity.setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // The platform as the SDK starts it; the server's URL is read before the ESN agent's start erases the setting.
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        NetflixPlatformProvider.netflixPlatform = platform
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        // Waits for the network agent to become ready or to fail; either way the test goes on to
        // sign in.
        idleUntil { volley.isReady() || volley.hasFailed() }
        signIn(platform, state)

        // The flow stays suspended while the panel is open; its job is kept so completion can be
        // checked at the end.
        val flow = GlobalScope.launch { platform.gameAppContext.flowCoordinator!!.completeShowAchievementsPanelFlow() }
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Robolectric only records started activities, so the activity is built from the intent
        // the flow started.
        val screen = Robolectric.buildActivity(AchievementsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()
        val list = activity.requireViewById<RecyclerView>(R.id.all_achievements_recycler_view)
        // Unlocked ones first (with their unlock date), then the locked ones, each sublist under its title; a hidden one shows as a placeholder.
        val cards = listOf("first_win", "Jul 15, 2024", "collector", "Locked", "Hidden achievement", "Keep playing to find out.")
        // Blank texts are dropped before comparing, and the wait covers the list's asynchronous
        // load.
        idleUntil { texts(list).filter { it.isNotBlank() } == cards }
        assertEquals(cards, texts(list).filter { it.isNotBlank() })
        assertEquals(listOf("Unlocked", "Locked"), texts(activity.requireViewById(R.id.sublist_titles_container)))
        assertTrue(activity.requireViewById<View>(R.id.achievement_count).isShown)
        assertFalse(activity.requireViewById<View>(R.id.offline_group).isShown)

        // Clearing the capabilities and reporting the network lost puts the device offline; the
        // looper then runs one second so the settled change reaches the screen.
        connectivity.setNetworkCapabilities(manager.activeNetwork, null)
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val offline = activity.getString(R.string.achievements_offline)
        // The offline message becomes the first text in the list.
        idleUntil { texts(list).firstOrNull() == offline }
        assertTrue(activity.requireViewById<View>(R.id.offline_group).isShown)
        assertEquals(offline, texts(list).first())

        // Back ends the panel and its flow.
        activity.requireViewById<View>(R.id.back_button).performClick()
        // The activity is paused, stopped and destroyed before the test waits for the flow to
        // complete.
        screen.pause().stop().destroy()
        idleUntil { flow.isCompleted }
        assertTrue(flow.isCompleted)
    }
}
