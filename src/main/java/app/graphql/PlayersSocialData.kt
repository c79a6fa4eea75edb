/*
 * Gives one friend flag and one block flag for each player id.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** How each player asked for stands to the current player. */
data class PlayersSocialData(val playersSocial: List<PlayerSocial>) : Query.Data {
    data class PlayerSocial(val playerId: String, val isFriend: Boolean, val isBlocked: Boolean)
}
