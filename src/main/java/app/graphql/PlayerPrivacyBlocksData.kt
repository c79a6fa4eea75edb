/*
 * Lists blocked players by id, each with an optional handle.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** The players the current player blocks. */
data class PlayerPrivacyBlocksData(val blocks: List<Block>) : Query.Data {
    data class Block(val playerId: String, val handle: String?)
}
