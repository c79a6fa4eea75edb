/*
 * Sends the ProfileStatus query with a single userId variable. The answer is read into
 * StatusResponse through StatusResponseAdapter, with ProfileStatusSelections.__root as the
 * selection tree under the query root type. The Apollo runtime calls serializeVariables when it
 * builds the request and adapter() when it parses the response.
 */
package app.graphql

import app.graphql.responses.StatusResponseAdapter
import app.graphql.selections.ProfileStatusSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Asks the server whether the profile [userId] is ready to play. */
data class ProfileStatusQuery(
    val userId: String,
) : Query<StatusResponse> {
    override fun id(): String = ""

    /**
     * Always throws IllegalStateException through error(), so this operation gives no query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "ProfileStatus"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The key must match the operation's variable name; userId goes through the non-null
        // StringAdapter.
        writer.name("userId")
        StringAdapter.toJson(writer, customScalarAdapters, userId)
    }

    override fun adapter(): Adapter<StatusResponse> = StatusResponseAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type)
        .selections(ProfileStatusSelections.__root)
        .build()
}
