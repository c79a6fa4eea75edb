/*
 * Sends the upiHandleAvailability query with one handle variable. The answer is read through
 * UpiHandleAvailabilityAdapter, with UpiHandleAvailabilitySelections.root under the query root
 * type.
 */
package app.graphql

import app.graphql.adapters.UpiHandleAvailabilityAdapter
import app.graphql.selections.UpiHandleAvailabilitySelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Asks whether the current profile could take [handle] as its player handle; answers an [UpiHandleAvailabilityData]. */
data class UpiHandleAvailabilityQuery(
    val handle: String,
) : Query<Query.Data> {
    /**
     * Typed as the general Query.Data, so the compiler gives callers no concrete type; they must
     * cast the result to reach its fields.
     */
    override fun adapter(): Adapter<Query.Data> = UpiHandleAvailabilityAdapter.obj()

    /**
     * Always throws IllegalStateException through error(), so nothing may read the query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "upiHandleAvailability"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
            type = QueryRootType.type).selections(UpiHandleAvailabilitySelections.root).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The key must match the operation's variable name; handle goes through the non-null
        // StringAdapter.
        writer.name("handle")
        StringAdapter.toJson(writer, customScalarAdapters, handle)
    }
}
