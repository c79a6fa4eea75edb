/*
 * Defines a GraphQL query that refreshes the account. One enum variable chooses the profile icon
 * size and defaults to SQUARE_320 when the caller passes none, and the response goes through
 * RefreshAccountAdapter.
 */
package app.graphql

import apollo.payload.ProfileIconSize
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import responseadapters.RefreshAccountAdapter
import selections.RefreshAccountSelections

data class RefreshAccountQuery(
    val profileIconSize: ProfileIconSize = ProfileIconSize.SQUARE_320,
) : Query<Query.Data> {
    override fun adapter(): Adapter<Query.Data> = RefreshAccountAdapter.obj()

    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "RefreshAccount"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
            type = QueryRootType.type).selections(RefreshAccountSelections.selections).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("profileIconSize")
        // The enum is written as a plain JSON string of its Kotlin constant name, so renaming a
        // ProfileIconSize constant changes what the server receives.
        writer.value(profileIconSize.name)
    }
}
