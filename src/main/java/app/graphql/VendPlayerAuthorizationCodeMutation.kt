/*
 * Describes the NgpVendPlayerAuthorizationCode mutation, which takes no arguments, to Apollo:
 * adapter() parses the reply into VendPlayerAuthorizationCodeData, and rootField() joins
 * VendPlayerAuthorizationCodeSelections to the mutation root type so the result can be normalized
 * into the cache.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.VendPlayerAuthorizationCodeDataAdapter
import apollo.payload.MutationRootType
import selections.VendPlayerAuthorizationCodeSelections

class VendPlayerAuthorizationCodeMutation : Mutation<VendPlayerAuthorizationCodeData> {
    override fun id(): String = "8b5addd5-21ef-41a9-a489-22fbba1c22a4"
    override fun name(): String = "NgpVendPlayerAuthorizationCode"
    override fun adapter(): Adapter<VendPlayerAuthorizationCodeData> = VendPlayerAuthorizationCodeDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type).selections(VendPlayerAuthorizationCodeSelections.root).build()

    /**
     * Fails on every call with IllegalStateException because the mutation text is not available in
     * the client.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Writes nothing, since there are no variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
