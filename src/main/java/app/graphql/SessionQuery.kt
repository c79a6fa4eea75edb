/*
 * Sends the GameSession query with userId and sessionId variables. The answer is read into
 * SessionResponse through SessionResponseAdapter, using SessionSelections.__root under the query
 * root type. name() gives "GameSession", not the class name, so the operation name sent differs
 * from SessionQuery.
 */
package app.graphql

import app.graphql.responses.SessionResponseAdapter
import app.graphql.selections.SessionSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Asks the server whether the game session [sessionId] of the user [userId] is valid. */
data class SessionQuery(
    val userId: String,
    val sessionId: String,
) : Query<SessionResponse> {
    override fun id(): String = ""

    /**
     * Always throws IllegalStateException through error(), so no caller may need the query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "GameSession"

    /**
     * Each writer.name call must come right before its own value. Both strings go through the
     * non-null StringAdapter.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("userId")
        StringAdapter.toJson(writer, customScalarAdapters, userId)
        writer.name("sessionId")
        StringAdapter.toJson(writer, customScalarAdapters, sessionId)
    }

    override fun adapter(): Adapter<SessionResponse> = SessionResponseAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type)
        .selections(SessionSelections.__root)
        .build()
}
