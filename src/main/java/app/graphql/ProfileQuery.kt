/*
 * Describes the Profile query to the Apollo runtime. serializeVariables sends id, name, sessionId
 * and pin as variables. ProfileQueryAdapter, wrapped by obj(), turns the response into
 * ProfileResponseData. rootField ties that response to ProfileQuerySelections.root under the query
 * root type. The data class keeps no other state, so two queries with equal fields are equal.
 */
package app.graphql

import app.graphql.responses.ProfileQueryAdapter
import app.graphql.selections.ProfileQuerySelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Looks up the gamer profile id and access token of a profile, with its PIN when it is locked. Its id is not in
 * the code, so the server tells it apart by name().
 */
data class ProfileQuery(
    val id: String,
    val name: String,
    val sessionId: String,
    val pin: String? = null,
) : Query<ProfileResponseData> {
    override fun id(): String = ""

    override fun name(): String = "Profile"

    /**
     * Always throws IllegalStateException through error(), so nothing may ask this operation for
     * its query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun adapter(): Adapter<ProfileResponseData> = ProfileQueryAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type)
        .selections(ProfileQuerySelections.root)
        .build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, name)
        writer.name("sessionId")
        StringAdapter.toJson(writer, customScalarAdapters, sessionId)
        // Written even when pin is null, so the variables always carry a pin key; for a profile
        // without a PIN its value is JSON null.
        writer.name("pin")
        NullableStringAdapter.toJson(writer, customScalarAdapters, pin)
    }
}
