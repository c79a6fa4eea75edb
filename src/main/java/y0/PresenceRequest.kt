/*
 * Runs the presence query for the given ids and returns a result keyed by every id that was
 * requested.
 */
package y0

import app.graphql.PlayersPresenceQuery
import com.netflix.games.NetflixResult
import com.netflix.games.social.PlayerPresence
import com.netflix.games.social.PresenceInfoResult
import com.netflix.games.social.PresenceStatus
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository

/**
 * Asks the server for the presence of the players: each player asked for gets an entry, with no presence
 * when the server does not know the player. A reply without data throws IllegalStateException.
 */
class PresenceRequest(private val repository: GraphQLRepository, private val playerIds: List<String>) {
    suspend fun execute(): NetflixResult<Map<String, PresenceInfoResult>> {
        val data = checkNotNull(repository.execute(PlayersPresenceQuery(playerIds)).data) { "no presence data" }
        // Maps each returned player id to its status name; if the server repeats an id, the last
        // entry wins.
        val statuses = data.playersPresence.associate { it.playerId to it.status }
        // Keys follow playerIds, not the reply, and a repeated requested id collapses into one
        // key; an id with no returned status, or with a status name that matches no PresenceStatus
        // entry, gets a PresenceInfoResult with null presence.
        return NetflixResult.withData(playerIds.associateWith { id ->
            PresenceInfoResult(PresenceStatus.entries.firstOrNull { it.name == statuses[id] }?.let { PlayerPresence(it) })
        })
    }
}
