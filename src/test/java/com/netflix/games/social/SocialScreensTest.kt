/*
 * Drives the social Compose screens end to end against a local GameServer that holds a signed-in
 * account and three other players. Screens are opened the way the program starts them: the test
 * reads the next started intent from the application shadow, builds that activity and records its
 * Recomposer for teardown. Interaction goes through the semantics tree: texts are gathered from
 * Text properties and clicks invoke a node's OnClick action. Server state is changed directly
 * between clicks to check how refusals are shown, and the logged action-sheet end event is counted
 * when the in-game panel closes.
 */
package com.netflix.games.social

import android.app.Activity
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.SocialPresentActionSheetEnd
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.ui.menu.MenuActivity
import com.netflix.mediaclient.ui.menu.MenuSettingType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AccountState
import server.DeviceInfoOps
import server.GameServer
import server.operationGroups
import testing.idleUntil
import testing.semanticsNodes
import testing.composeView
import testing.startSignedIn

@RunWith(RobolectricTestRunner::class)
class SocialScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret")
    private val me = state.addProfile("Main", "main#1").player
    private val ann = state.addPlayer("ann#2")
    private val bob = state.addPlayer("bob#3")
    private val cat = state.addPlayer("cat#4")
    /**
     * The device-info operations are replaced with ones titled "Star Racer", which is the name
     * shown in the per-game visibility option.
     */
    private val server = GameServer(operationGroups(state).map { if (it is DeviceInfoOps) DeviceInfoOps("Star Racer") else it }).start()
    private lateinit var platform: NetflixPlatformImpl
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private val recomposers = mutableListOf<Recomposer>()

    /** Closes the screens and waits until their compositions, kept when they opened, wind down (as MenuActivityTest does). */
    @After
    fun closeScreensAndStopServer() {
        // Only screens that are not yet destroyed are closed, since a test may destroy one itself.
        screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        idleUntil { recomposers.all { it.currentState.value == Recomposer.State.ShutDown } }
        server.stop()
    }

    /** Opens the screen the program started last, checking that it is [type]. */
    private fun <A : Activity> open(type: Class<A>): A {
        // The activity is started asynchronously, so the test waits for its intent before taking
        // it off the queue.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also {
            screens += it
            // The Recomposer of the screen's compose view is kept so teardown can wait for it to
            // shut down.
            recomposers += composeView(it.get().window.decorView)!!.findViewTreeCompositionContext() as Recomposer
        }.get()
    }

    /** Signs in, opens the home menu through the flow coordinator and taps [item], once it shows; answers the screen it opens. */
    private fun <A : Activity> openFromMenu(item: String, type: Class<A>): A {
        platform = startSignedIn(server, state)
        // The home-menu flow runs in its own coroutine; its effect is the MenuActivity start that
        // open waits for.
        GlobalScope.launch { platform.gameAppContext.flowCoordinator!!.completeShowHomeMenuFlow(null, MenuSettingType.DISCOVERY_HOME_POST_PLAY) }
        val menu = open(MenuActivity::class.java)
        // Menu entries arrive after loading, so the test waits for the label before clicking it.
        idleUntil { item in menu.texts() }
        menu.click(item)
        return open(type)
    }

    /**
     * Uses the node's first Text entry, or null for a node without text.
     */
    private fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text

    private fun Activity.texts(): List<String> = semanticsNodes().mapNotNull { it.text() }

    /** The clickable that holds [text] (the first one after the text [after], when given, as in a player's row). */
    private fun Activity.clickable(text: String, after: String? = null): SemanticsNode {
        val all = semanticsNodes()
        // The search starts at the first node whose text is `after`, or at 0, and takes the first
        // node with `text`. For example, "Accept" after "bob#3" finds bob's button, not cat's.
        var node: SemanticsNode? = all.drop(after?.let { a -> all.indexOfFirst { it.text() == a } } ?: 0).first { it.text() == text }
        // Walks up from the text node to the nearest ancestor that has a click action.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node!!
    }

    private fun Activity.click(text: String, after: String? = null) {
        // Invokes the click action directly instead of sending a touch event.
        clickable(text, after).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * A choice counts as selected only when its clickable carries Selected set to true.
     */
    private fun Activity.selected(text: String) = clickable(text).config.getOrNull(SemanticsProperties.Selected) == true

    @Test
    fun friendsShowPresenceAndInvitationsAndFollowAcceptRejectAndRemove() {
        state.makeFriends(me, ann)
        ann.presence = "ONLINE"
        state.invite(bob, me)
        state.invite(cat, me)
        // The menu label shows the counts: one friend and two invitations.
        val friends = openFromMenu("Friends 1 · Invitations 2", FriendsListActivity::class.java)
        idleUntil { "cat#4" in friends.texts() }
        // The lists are sorted because only the set of labels is checked, not their layout order.
        assertEquals(listOf("Friends", "Invitations", "bob#3", "Accept", "Reject", "cat#4", "Accept", "Reject", "ann#2", "Online", "Remove").sorted(),
            friends.texts().sorted())

        // Accepting bob's invitation makes bob a friend; no presence was set for bob, so he shows
        // as Offline.
        friends.click("Accept", after = "bob#3")
        idleUntil { "Offline" in friends.texts() }
        assertEquals(listOf("Friends", "Invitations", "cat#4", "Accept", "Reject", "ann#2", "Online", "Remove", "bob#3", "Offline", "Remove").sorted(),
            friends.texts().sorted())
        assertEquals(setOf(ann.playerId, bob.playerId), me.friends)

        // cat takes the invitation back before it is rejected: the server's refusal shows and the invitation goes.
        state.invitations.clear()
        friends.click("Reject", after = "cat#4")
        idleUntil { "Not done: no such invitation" in friends.texts() }
        // The rejected invitation is gone, and with no invitations left the header is gone too.
        assertFalse("cat#4" in friends.texts() || "Invitations" in friends.texts())

        friends.click("Remove", after = "ann#2")
        idleUntil { "ann#2" !in friends.texts() }
        assertEquals(listOf("Friends", "bob#3", "Offline", "Remove").sorted(), friends.texts().sorted())
        // Removal clears the friendship on ann's side as well.
        assertEquals(emptySet<String>(), ann.friends)
    }

    @Test
    fun blockedPlayersAreListedAndUnblocked() {
        state.block(me, ann)
        state.block(me, bob)
        val blocked = openFromMenu("Blocked players", BlockedPlayersActivity::class.java)
        idleUntil { "bob#3" in blocked.texts() }
        assertEquals(listOf("Blocked players", "ann#2", "Unblock", "bob#3", "Unblock").sorted(), blocked.texts().sorted())

        // Unblocking removes only ann from the account's block set.
        blocked.click("Unblock", after = "ann#2")
        idleUntil { "ann#2" !in blocked.texts() }
        assertEquals(setOf(bob.playerId), me.blocks)

        // bob was unblocked elsewhere meanwhile: the server's refusal shows, and so does the empty list.
        me.blocks.clear()
        blocked.click("Unblock", after = "bob#3")
        idleUntil { "No blocked players" in blocked.texts() }
        // The refusal message and the empty-list text are both shown after the last row is gone.
        assertEquals(listOf("Blocked players", "Not done: player not blocked", "No blocked players").sorted(), blocked.texts().sorted())
    }

    @Test
    fun onlineVisibilityIsSentAndShownOnceTheServerHoldsIt() {
        val visibility = openFromMenu("Online visibility", OnlineVisibilityActivity::class.java)
        idleUntil { "Per game (Star Racer)" in visibility.texts() }
        assertEquals(listOf("Online visibility", "Global", "Per game (Star Racer)").sorted(), visibility.texts().sorted())

        // Neither option is selected before a setting has been saved on the server.
        assertFalse(visibility.selected("Global") || visibility.selected("Per game (Star Racer)"))

        visibility.click("Per game (Star Racer)")
        idleUntil { visibility.selected("Per game (Star Racer)") }
        assertEquals(mapOf(OnlineVisibilityActivity.SETTING to "PER_GAME"), me.privacySettings)
        assertFalse(visibility.selected("Global"))

        // Choosing the setting the server already holds sends nothing again.
        visibility.click("Per game (Star Racer)")
        // The condition should never become true; the call only gives a repeated update time to
        // reach the server before the count is checked.
        idleUntil(1_500) { server.received.count { it == "NpgPrivacySettingUpdate" } > 1 }
        assertEquals(1, server.received.count { it == "NpgPrivacySettingUpdate" })
        visibility.click("Global")
        idleUntil { visibility.selected("Global") }
        assertEquals(mapOf(OnlineVisibilityActivity.SETTING to "GLOBAL"), me.privacySettings)
    }

    @Test
    fun gamesPlayerPanelShowsThePlayerSendsAnInvitationAndLogsItsEnd() {
        // This test signs in without the menu and opens the panel straight from the flow
        // coordinator.
        platform = startSignedIn(server, state)
        state.makeFriends(me, bob)
        ann.presence = "ONLINE"
        val flow = platform.gameAppContext.flowCoordinator!!

        // The game names a player the server does not know.
        flow.showSocialPlayerPanel("nobody")
        // Each showSocialPlayerPanel call starts a new InGameSocialActivity, which open takes from
        // the intent queue.
        val unknown = open(InGameSocialActivity::class.java)
        idleUntil { "Player not found" in unknown.texts() }
        assertEquals(listOf("Player not found"), unknown.texts())

        flow.showSocialPlayerPanel(bob.playerId)
        val friend = open(InGameSocialActivity::class.java)
        idleUntil { "Friend" in friend.texts() }
        assertEquals(listOf("bob#3", "Offline", "Friend").sorted(), friend.texts().sorted())

        flow.showSocialPlayerPanel(ann.playerId)
        val panel = open(InGameSocialActivity::class.java)
        idleUntil { "Add friend" in panel.texts() }
        assertEquals(listOf("ann#2", "Online", "Add friend").sorted(), panel.texts().sorted())
        panel.click("Add friend")
        idleUntil { "Invitation sent" in panel.texts() }
        // Exactly one invitation exists, from the signed-in player to ann.
        assertEquals(listOf(me.playerId to ann.playerId), state.invitations.values.map { it.fromPlayerId to it.toPlayerId })

        // The count is taken before closing, so the check below needs exactly one new end event.
        val ended = Logger.events.count { it is SocialPresentActionSheetEnd }
        panel.finish()
        // finish alone does not run the lifecycle under Robolectric, so the controller drives the
        // panel to destroyed.
        screens.last().pause().stop().destroy()
        assertEquals(ended + 1, Logger.events.count { it is SocialPresentActionSheetEnd })
    }
}
