/*
 * Describes a GraphQL query that asks for the presence of a list of players. The ids go out as one
 * array variable, the paired adapter reads the reply into Data, and rootField() joins the query
 * root type to the shared presence selections. document() always throws, so only id() and name()
 * identify the operation.
 */
package app.graphql

import app.graphql.adapters.PlayersPresenceQueryAdapter
import app.graphql.selections.PlayersPresenceSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

data class PlayersPresenceQuery(val userIds: List<String>) : Query<PlayersPresenceQuery.Data> {
    override fun id(): String = "6bb7c947-9f5e-41cb-8537-e1205bdf11a1"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "NgpPlayersPresence"

    /**
     * Writes the ids as a JSON array in list order, e.g. ["a","b"]. An empty list writes [], and
     * duplicates are sent as given.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("userIds")
        StringAdapter.list().toJson(writer, customScalarAdapters, userIds)
    }

    override fun adapter(): Adapter<Data> = PlayersPresenceQueryAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryRootType.type()
    ).selections(
        PlayersPresenceSelections.selections
    ).build()

    override fun toString(): String = "NgpPlayersPresenceQuery(userIds=$userIds)"

    companion object

    /** The presence of each player asked for (e.g. ONLINE, OFFLINE). */
    data class Data(val playersPresence: List<PlayerPresence>) : Query.Data {
        /**
         * status is a plain String, not an enum, so any value the server returns reaches callers
         * unchanged.
         */
        data class PlayerPresence(val playerId: String, val status: String)
    }
}
