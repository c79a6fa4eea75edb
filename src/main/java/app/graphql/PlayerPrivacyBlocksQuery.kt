/*
 * Represents the NgpPlayerPrivacyBlocks query, which has no arguments, to Apollo: adapter() parses
 * the response into PlayerPrivacyBlocksData, and rootField() binds PlayerPrivacyBlocksSelections
 * to the query root type so the normalized cache can store the result.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.PlayerPrivacyBlocksDataAdapter
import apollo.payload.QueryRootType
import selections.PlayerPrivacyBlocksSelections

class PlayerPrivacyBlocksQuery : Query<PlayerPrivacyBlocksData> {
    override fun id(): String = "66face82-4588-44e3-84f3-214b5f9bbf41"
    override fun name(): String = "NgpPlayerPrivacyBlocks"
    override fun adapter(): Adapter<PlayerPrivacyBlocksData> = PlayerPrivacyBlocksDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(PlayerPrivacyBlocksSelections.root).build()

    /**
     * Always throws IllegalStateException because this class does not hold the query text, so id()
     * is what names the operation.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Empty, because there are no variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
