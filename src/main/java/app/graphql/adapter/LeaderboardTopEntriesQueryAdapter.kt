/*
 * Converts leaderboard answers between JSON maps and data classes. Data handles the top entries
 * query. The shared node, page and fields helpers turn one entry or one page into a data object
 * and back. fromJson and node read exactly the keys that toJson and fields write, so each pair
 * must change together.
 */
package app.graphql.adapter

import app.graphql.LeaderboardEntriesPage
import app.graphql.LeaderboardTopEntriesQuery
import app.graphql.LeaderboardTopEntriesQuery.Data.PayloadLeaderboard
import app.graphql.LeaderboardTopEntriesQuery.Data.PayloadLeaderboard.TopEntries
import app.graphql.LeaderboardTopEntriesQuery.Data.PayloadLeaderboard.TopEntries.Node
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [LeaderboardTopEntriesQuery], and the entries and pages every leaderboard answer carries. */
object LeaderboardTopEntriesQueryAdapter {
    object Data : Adapter<LeaderboardTopEntriesQuery.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardTopEntriesQuery.Data {
            val leaderboard = ResponseFields.obj(ResponseFields.read(reader), "payloadLeaderboard")!!
            // topEntries, totalCount and totalEntries are required, and !! throws when any of them
            // is missing.
            val top = ResponseFields.obj(leaderboard, "topEntries")!!
            // A null node stays null in its place, so [a, null] becomes [Node, null] and positions
            // are kept. totalCount is taken as sent, not counted from nodes.
            return LeaderboardTopEntriesQuery.Data(PayloadLeaderboard(
                TopEntries(ResponseFields.int(top, "totalCount")!!, (top["nodes"] as List<*>).map { (it as Map<*, *>?)?.let(::node) }),
                ResponseFields.int(leaderboard, "totalEntries")!!,
            ))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardTopEntriesQuery.Data) {
            val leaderboard = value.payloadLeaderboard
            ResponseFields.write(writer, mapOf("payloadLeaderboard" to mapOf(
                "topEntries" to mapOf("totalCount" to leaderboard.topEntries.totalCount, "nodes" to leaderboard.topEntries.nodes.map { it?.let(::fields) }),
                "totalEntries" to leaderboard.totalEntries,
            )))
        }
    }

    /**
     * Reads value and rank through Number, so any numeric JSON type works: 1500.0 becomes 1500L
     * and a rank of 3.0 becomes 3. displayName and playerId must be strings.
     */
    fun node(fields: Map<*, *>): Node =
        Node(fields["displayName"] as String, (fields["value"] as Number).toLong(), (fields["rank"] as Number).toInt(), fields["playerId"] as String)

    fun fields(node: Node): Map<String, Any?> =
        mapOf("displayName" to node.displayName, "value" to node.value, "rank" to node.rank, "playerId" to node.playerId)

    /**
     * A null map gives null. Otherwise nodes is required and every entry goes through node. Both
     * cursors may be null, while both page flags must be Booleans.
     */
    fun page(fields: Map<String, Any?>?): LeaderboardEntriesPage? = fields?.let {
        LeaderboardEntriesPage(ResponseFields.list(it, "nodes")!!.map(::node), it["startCursor"] as String?, it["endCursor"] as String?,
            it["hasPreviousPage"] as Boolean, it["hasNextPage"] as Boolean)
    }

    /**
     * Mirrors page: null gives null, and every key that page reads is written.
     */
    fun fields(page: LeaderboardEntriesPage?): Map<String, Any?>? = page?.let {
        mapOf("nodes" to it.nodes.map(::fields), "startCursor" to it.startCursor, "endCursor" to it.endCursor,
            "hasPreviousPage" to it.hasPreviousPage, "hasNextPage" to it.hasNextPage)
    }
}
