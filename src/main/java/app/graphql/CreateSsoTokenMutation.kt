/*
 * Describes the NgpCreateSSOToken mutation, which takes no arguments, for Apollo: adapter() parses
 * the response into CreateSsoTokenData, and rootField() pairs the mutation root type with
 * CreateSsoTokenSelections so cached results can be written under it.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.CreateSsoTokenDataAdapter
import apollo.payload.MutationRootType
import selections.CreateSsoTokenSelections

class CreateSsoTokenMutation : Mutation<CreateSsoTokenData> {
    override fun id(): String = "815e2b92-b92a-499c-899d-645929299552"
    override fun name(): String = "NgpCreateSSOToken"
    override fun adapter(): Adapter<CreateSsoTokenData> = CreateSsoTokenDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type).selections(CreateSsoTokenSelections.root).build()

    /**
     * Always throws IllegalStateException because the text is not bundled, so only id() identifies
     * the mutation.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Empty body, because there are no variables to write.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
