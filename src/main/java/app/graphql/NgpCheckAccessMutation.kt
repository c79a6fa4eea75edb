/*
 * Defines a GraphQL mutation that asks whether a player may play, sending three nullable tokens.
 * The Apollo runtime calls serializeVariables and rootField to build the request.
 * NgpCheckAccessAdapter turns the response into Data, whose NgpCheckAccess holds either access
 * details or failure details, and callers read the result from ngpCheckAccess.
 */
package app.graphql

import apollo.payload.MutationRootType
import app.status.ActionMessage
import app.status.FailureInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import responseadapters.NgpCheckAccessAdapter
import selections.NgpCheckAccessSelections

data class NgpCheckAccessMutation(
    val ngpToken: String?,
    val gamerAccessToken: String?,
    val gameplaySessionId: String?,
) : Mutation<Mutation.Data> {
    override fun adapter(): Adapter<Mutation.Data> = NgpCheckAccessAdapter.obj()

    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "NgpCheckAccess"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
            type = MutationRootType.type).selections(NgpCheckAccessSelections.selections).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Each variable goes through NullableStringAdapter and is written even when null, so the
        // server receives explicit JSON nulls rather than missing keys.
        writer.name("ngpToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, ngpToken)
        writer.name("gamerAccessToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, gamerAccessToken)
        writer.name("gameplaySessionId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, gameplaySessionId)
    }

    /**
     * Whether the player may play: with access, the gameplay session and when to check again; without,
     * why not (the failure), or what the player is to do (the action).
     */
    data class Data(val ngpCheckAccess: NgpCheckAccess) : Mutation.Data {
        /**
         * Every field except hasAccess is nullable, so readers should branch on hasAccess and
         * null-check each other field before using it.
         */
        data class NgpCheckAccess(
            val hasAccess: Boolean,
            val gameplaySessionId: String?,
            val renewalIntervalSeconds: Double?,
            val failureInfo: FailureInfo?,
            val action: ActionMessage?,
        )
    }
}
