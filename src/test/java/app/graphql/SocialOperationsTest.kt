/*
 * Checks the friendship, presence and privacy operations of the platform's GraphQL client against
 * an in-process game server. An account state holding a Main profile and two other players, ann
 * and bob, backs the social and privacy handlers. Tests set up invitations or blocks directly in
 * that state, run operations through the repository, and compare the replies with the state
 * afterwards. The repository comes from a started platform whose override setting points at the
 * server and which is signed in as the account.
 */
package app.graphql

import app.volley.VolleyAgent
import apollo.payload.AcceptFriendshipInvitationInput
import apollo.payload.NgpFriendshipSendInvitationInput
import apollo.payload.NgpPlayerPrivacyRemoveBlockInput
import apollo.payload.PlayerHandle
import apollo.payload.PrivacySettingUpdateInput
import apollo.payload.RejectFriendshipInvitationInput
import apollo.payload.RemoveFriendInput
import com.apollographql.apollo3.api.Operation
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountState
import server.GameServer
import server.PrivacyOps
import server.SocialOps
import testing.idleUntil
import testing.signIn

@RunWith(RobolectricTestRunner::class)
class SocialOperationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret")
    /**
     * me is Main's player, the side every operation below acts as, while ann and bob are added as
     * players only.
     */
    private val me = state.addProfile("Main", "main#1").player
    private val ann = state.addPlayer("ann#2")
    private val bob = state.addPlayer("bob#3")
    private val server = GameServer(listOf(SocialOps(state), PrivacyOps(state))).start()
    private val repository = startRepository()

    @After
    fun stopServer() = server.stop()

    /** The GraphQL client as the platform builds it, pointed at the server through ServerUrls' override setting, for the signed-in user. */
    private fun startRepository(): GraphQLRepository {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        idleUntil { volley.isReady() }
        signIn(platform, state)
        return volley.getGraphQLRepository()
    }

    /**
     * The reply type comes from the operation's own data type, so no cast is needed, and missing
     * data fails at the !!.
     */
    private fun <D : Operation.Data> execute(operation: Operation<D>): D {
        val reply = GlobalScope.async(Dispatchers.IO) { repository.execute(operation) }
        idleUntil { reply.isCompleted }
        return reply.getCompleted().data!!
    }

    /**
     * Lists the handles of Main's friends as the server reports them.
     */
    private fun friends() = (execute(FriendshipFriendsQuery()) as FriendshipFriendsQuery.Data).friends.map { it.handle }

    @Test
    fun friendsAndInvitationsChangeAsTheyAreAnsweredSentAndRemoved() {
        // Invitations from ann and bob to Main are made directly in the server state, so Main sees
        // them as received.
        state.invite(ann, me)
        state.invite(bob, me)
        val received = execute(FriendshipInvitationsReceivedQuery()).invitations
        // Received invitations come back in the order they were made.
        assertEquals(listOf("ann#2", "bob#3"), received.map { it.handle })

        val accept = execute(AcceptFriendshipInvitationMutation(AcceptFriendshipInvitationInput(received[0].invitationId)))
        val reject = execute(RejectFriendshipInvitationMutation(RejectFriendshipInvitationInput(received[1].invitationId)))
        // bob's invitation was already rejected, so accepting it finds no invitation: answering an
        // invitation removes it.
        val again = execute(AcceptFriendshipInvitationMutation(AcceptFriendshipInvitationInput(received[1].invitationId)))
        assertNull(accept.ngpFriendshipAcceptInvitation.errors)
        assertNull(reject.ngpFriendshipRejectInvitation.errors)
        assertEquals("no such invitation", again.ngpFriendshipAcceptInvitation.errors!!.single().message)
        assertEquals(listOf("ann#2"), friends())
        // Both invitations have been answered, so none remain in the received list.
        assertEquals(emptyList<Any>(), execute(FriendshipInvitationsReceivedQuery()).invitations)

        val sent = execute(NgpFriendshipSendInvitationMutation(NgpFriendshipSendInvitationInput(bob.playerId))).ngpFriendshipSendInvitation
        // The new invitation's code keys the server's invitation map, and that invitation points
        // at bob.
        assertEquals(bob.playerId, state.invitations.getValue(sent.newInvitationCode!!).toPlayerId)
        val twice = execute(NgpFriendshipSendInvitationMutation(NgpFriendshipSendInvitationInput(ann.playerId))).ngpFriendshipSendInvitation
        // ann is a friend by now, so inviting her is refused.
        assertEquals("already friends", twice.errors!!.single().message)

        ann.presence = "ONLINE"
        // nobody matches no player and drops out of each reply, so three ids give two results.
        val ids = listOf(ann.playerId, bob.playerId, "nobody")
        val presence = execute(PlayersPresenceQuery(ids)).playersPresence
        // bob's presence was never set, and he comes back OFFLINE.
        assertEquals(listOf("ONLINE", "OFFLINE"), presence.map { it.status })
        val social = execute(PlayersSocialQuery(ids)).playersSocial
        // Of the two, only ann became a friend.
        assertEquals(listOf(true, false), social.map { it.isFriend })
        assertEquals(listOf("ann#2", "bob#3"), execute(PublicUsersQuery(ids)).publicUsers.map { it.handle })
        assertEquals(bob.playerId, (execute(NgpPlayerByHandleQuery(PlayerHandle("bob#3"))) as NgpPlayerByHandleQuery.Data).playerByHandle!!.playerId)
        // An unknown handle gives a null player rather than an error.
        assertNull((execute(NgpPlayerByHandleQuery(PlayerHandle("nobody#0"))) as NgpPlayerByHandleQuery.Data).playerByHandle)

        execute(NgpFriendshipRemoveFriendMutation(RemoveFriendInput(ann.playerId)))
        assertEquals(emptyList<Any>(), friends())
        // Removing the friend clears both sides, so ann's own friend set is empty too.
        assertEquals(emptySet<String>(), ann.friends)
    }

    @Test
    fun blocksAreListedAndRemovedAndPrivacySettingsKept() {
        // The block, Main blocking ann, is placed directly in the server state.
        state.block(me, ann)
        assertEquals(listOf(ann.playerId), execute(PlayerPrivacyBlocksQuery()).blocks.map { it.playerId })

        val removed = execute(NgpPlayerPrivacyRemoveBlockMutation(NgpPlayerPrivacyRemoveBlockInput(ann.playerId)))
        val notBlocked = execute(NgpPlayerPrivacyRemoveBlockMutation(NgpPlayerPrivacyRemoveBlockInput(ann.playerId)))
        assertNull(removed.ngpPlayerPrivacyRemoveBlock.errors)
        // Removing the block a second time fails because no block is left.
        assertEquals("player not blocked", notBlocked.ngpPlayerPrivacyRemoveBlock.errors!!.single().message)
        assertEquals(emptyList<Any>(), execute(PlayerPrivacyBlocksQuery()).blocks)

        val update = execute(NpgPrivacySettingUpdateMutation(PrivacySettingUpdateInput("presence", "FRIENDS"))) as NpgPrivacySettingUpdateMutation.Data
        assertEquals("FRIENDS", update.npgPrivacySettingUpdate.value)
        // The new setting is kept on Main's player in the server state.
        assertEquals("FRIENDS", me.privacySettings["presence"])
    }
}
