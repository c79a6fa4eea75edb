/*
 * Requests NgpPlayersSocial data for a list of user ids. The ids go out as the single userIds
 * variable, adapter() parses the reply into PlayersSocialData, and rootField() ties
 * PlayersSocialSelections to the query root type.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import adapter.PlayersSocialDataAdapter
import apollo.payload.QueryRootType
import selections.PlayersSocialSelections

data class PlayersSocialQuery(
    val userIds: List<String>,
) : Query<PlayersSocialData> {
    override fun id(): String = "d3d0b121-314c-4e85-a58a-691e10316cdf"
    override fun name(): String = "NgpPlayersSocial"
    override fun adapter(): Adapter<PlayersSocialData> = PlayersSocialDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(PlayersSocialSelections.root).build()

    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Writes userIds as a JSON array of strings in list order, so ["a","b"] becomes userIds:
     * ["a","b"]. An empty list is sent as an empty array.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
      writer.name("userIds")
      StringAdapter.list().toJson(writer, customScalarAdapters, userIds)
    }

    override fun toString(): String = "NgpPlayersSocialQuery(userIds=$userIds)"
}
