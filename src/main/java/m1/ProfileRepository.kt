package m1

import app.graphql.FriendshipInvitationsReceivedQuery
import app.social.OnlineVisibility
import app.volley.VolleyAgent
import com.netflix.games.NetflixResult
import com.netflix.games.social.SocialServiceImpl
import com.netflix.games.social.ui.SocialRepo
import com.netflix.mediaclient.service.NetflixPlatformProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The menu's social counts, from the server: the player's friends and the invitations received. */
fun provideProfileRepository(): SocialRepo = ServerSocialRepo()

class ServerSocialRepo : SocialRepo {
    private val friends = MutableStateFlow(0)
    private val invites = MutableStateFlow(0)

    override suspend fun refreshSocials() {
        val platform = NetflixPlatformProvider.netflixPlatform ?: return
        SocialServiceImpl.create(platform).listFriends().data?.let { friends.value = it.size }
    }

    override suspend fun refreshSocialCounts() {
        val volley = NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(VolleyAgent::class.java) as VolleyAgent?
        runCatching { volley?.getGraphQLRepository()?.execute(FriendshipInvitationsReceivedQuery())?.data }
            .getOrNull()?.let { invites.value = it.invitations.size }
    }

    /** No operation reads the setting back: it is unknown. */
    override suspend fun getOnlineVisibilitySetting(): NetflixResult<OnlineVisibility> =
        NetflixResult.withError(-1, null)

    override fun invitesCountFlow(): Flow<Int> = invites

    override fun availableFriendsCountFlow(): Flow<Int> = friends
}
