package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.LogoutDataAdapter
import apollo.payload.MutationRootType
import selections.LogoutSelections

/**
 * Takes no input, so every instance is the same request.
 */
class LogoutMutation : Mutation<LogoutData> {
    override fun id(): String = "faf59561-3862-47fe-942c-d53c5590ceee"
    override fun name(): String = "NgpLogout"
    override fun adapter(): Adapter<LogoutData> = LogoutDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", MutationRootType.type).selections(LogoutSelections.root).build()

    /**
     * Always throws, so only id() identifies the operation to the server.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * No variables exist, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
