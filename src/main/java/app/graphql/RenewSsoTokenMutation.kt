/*
 * Sends the NgpRenewSSOToken mutation with an existing token string as its one variable. adapter()
 * decodes the reply into RenewSsoTokenData, and rootField() roots RenewSsoTokenSelections at the
 * mutation type.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.RenewSsoTokenDataAdapter
import apollo.payload.MutationRootType
import selections.RenewSsoTokenSelections

data class RenewSsoTokenMutation(
    val ssoToken: String,
) : Mutation<RenewSsoTokenData> {
    override fun id(): String = "96d2f48a-a7a5-477e-a2f5-26754835fb72"
    override fun name(): String = "NgpRenewSSOToken"
    override fun adapter(): Adapter<RenewSsoTokenData> = RenewSsoTokenDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type).selections(RenewSsoTokenSelections.root).build()

    /**
     * Throws IllegalStateException on any call because the mutation text is not kept, so id() is
     * the only identifier.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * ssoToken is non-null and is written as a plain JSON string under the key ssoToken.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
      writer.name("ssoToken")
      StringAdapter.toJson(writer, customScalarAdapters, ssoToken)
    }

    override fun toString(): String = "NgpRenewSSOTokenMutation(ssoToken=$ssoToken)"
}
