/*
 * Keeps two counts in state flows that start at zero and change only when a refresh reads a server
 * answer. A failed or missing read leaves the last count in place. Each read looks up the volley
 * agent through the platform provider again.
 */
package m1

import app.graphql.FriendshipFriendsQuery
import app.graphql.FriendshipInvitationsReceivedQuery
import app.social.OnlineVisibility
import app.volley.VolleyAgent
import com.apollographql.apollo3.api.Operation
import com.netflix.games.NetflixResult
import com.netflix.games.social.ui.SocialRepo
import com.netflix.mediaclient.service.NetflixPlatformProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The menu's social counts, from the server: the player's friends and the invitations received. They are read
 * through the GraphQL repository, not the game's social calls, which the settings keep off.
 */
fun provideSocialRepo(): SocialRepo = ServerSocialRepo()

class ServerSocialRepo : SocialRepo {
    private val friends = MutableStateFlow(0)
    private val invites = MutableStateFlow(0)

    override suspend fun refreshSocials() {
        (read(FriendshipFriendsQuery()) as FriendshipFriendsQuery.Data?)?.let { friends.value = it.friends.size }
    }

    override suspend fun refreshSocialCounts() {
        read(FriendshipInvitationsReceivedQuery())?.let { invites.value = it.invitations.size }
    }

    // Returns null when the platform, agent manager, volley agent or repository is absent, and
    // turns any exception from execute into null.
    private suspend fun <D : Operation.Data> read(operation: Operation<D>): D? {
        val volley = NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(VolleyAgent::class.java) as VolleyAgent?
        return runCatching { volley?.getGraphQLRepository()?.execute(operation)?.data }.getOrNull()
    }

    /** No operation reads the setting back: it is unknown. */
    override suspend fun getOnlineVisibilitySetting(): NetflixResult<OnlineVisibility> =
        NetflixResult.withError(-1, null)

    // Exposes the mutable flow as a read-only Flow; collectors get the current count first.
    override fun invitesCountFlow(): Flow<Int> = invites

    override fun availableFriendsCountFlow(): Flow<Int> = friends
}
