/*
 * Describes a mutation that carries one Boolean variable, prefetch. serializeVariables writes it
 * under that name, rootField() provides the selections on the mutation root, and adapter() turns
 * the reply into Mutation.Data.
 */
package app.graphql

import app.graphql.adapters.UpiSuggestHandleAdapter
import app.graphql.selections.UpiSuggestHandleSelections
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data 
class UpiSuggestHandleMutation(  
    val prefetch: Boolean
) : Mutation<Mutation.Data> {
    override fun adapter(): Adapter<Mutation.Data> = UpiSuggestHandleAdapter.obj()

    /**
     * Throws IllegalStateException on every call, so this must never be read.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = "42996023-c7c1-4741-98ca-432766a39975"

    override fun name(): String = "upiSuggestHandle"

    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", MutationRootType.type())
                .selections(UpiSuggestHandleSelections.root)
                .build()
    }

    override fun serializeVariables(writer: 
    JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("prefetch")
        // BooleanAdapter writes a JSON true or false. The value cannot be null, because prefetch
        // is a non-null Boolean.
        BooleanAdapter.toJson(writer, customScalarAdapters, prefetch)
    }

    companion object

}
