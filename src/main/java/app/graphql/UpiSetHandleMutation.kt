/*
 * Sends the upiSetHandle mutation with one handle variable and reads its answer through
 * UpiSetHandleAdapter. Its selections, UpiSetHandleSelections.root, are rooted at the mutation
 * root type rather than the query root.
 */
package app.graphql

import app.graphql.adapters.UpiSetHandleAdapter
import app.graphql.selections.UpiSetHandleSelections
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Saves [handle] as the current profile's player handle; answers an [UpiSetHandleData]. */
data class UpiSetHandleMutation(
    val handle: String,
) : Mutation<Mutation.Data> {
    /**
     * Typed as the general Mutation.Data, so callers must cast the data to UpiSetHandleData
     * themselves.
     */
    override fun adapter(): Adapter<Mutation.Data> = UpiSetHandleAdapter.obj()

    /**
     * Always throws IllegalStateException through error(), so nothing may read the query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "upiSetHandle"

    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type())
            .selections(UpiSetHandleSelections.root)
            .build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("handle")
        StringAdapter.toJson(writer, customScalarAdapters, handle)
    }
}
