/*
 * Defines the WebsocketAccessToken mutation, which sends the string mslMasterTokenCbor as its one
 * variable. adapter() reads the reply into WebsocketAccessTokenData, and rootField() roots
 * WebsocketAccessTokenSelections at the mutation type.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.WebsocketAccessTokenDataAdapter
import apollo.payload.MutationRootType
import selections.WebsocketAccessTokenSelections

data class WebsocketAccessTokenMutation(
    val mslMasterTokenCbor: String,
) : Mutation<WebsocketAccessTokenData> {
    override fun id(): String = "8dc84d43-fb73-4633-b38e-7dab045425d0"
    override fun name(): String = "WebsocketAccessToken"
    override fun adapter(): Adapter<WebsocketAccessTokenData> = WebsocketAccessTokenDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type).selections(WebsocketAccessTokenSelections.root).build()

    /**
     * Always throws IllegalStateException because the text is not shipped with the client, so only
     * id() identifies this operation.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Writes the value unchanged as a JSON string under the key mslMasterTokenCbor. It must be
     * non-null, as its declared type requires.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
      writer.name("mslMasterTokenCbor")
      StringAdapter.toJson(writer, customScalarAdapters, mslMasterTokenCbor)
    }

    override fun toString(): String = "WebsocketAccessTokenMutation(mslMasterTokenCbor=$mslMasterTokenCbor)"
}
