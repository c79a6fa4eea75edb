/*
 * Runs the friends query once per execute call and wraps the mapped list in a successful result.
 */
package y0

import app.graphql.FriendshipFriendsQuery
import com.netflix.games.NetflixResult
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository

/**
 * Asks the server for the friends of the current player: the server answers for the profile the secured
 * channel signed in, so the profile and transaction ids are not sent. A reply without data throws
 * IllegalStateException.
 */
class FriendsRequest(private val repository: GraphQLRepository, profileGuid: String, transactionId: String) {
    suspend fun execute(): NetflixResult<List<PlayerInfo>> {
        // checkNotNull throws IllegalStateException with "no friends data" when data is null; an
        // empty friends list is no error and gives an empty result.
        val data = checkNotNull(repository.execute(FriendshipFriendsQuery()).data) { "no friends data" } as FriendshipFriendsQuery.Data
        // Each friend becomes a PlayerInfo with playerId as guid and handle as name, in reply
        // order.
        return NetflixResult.withData(data.friends.map { PlayerInfo(it.playerId, it.handle) })
    }
}
