/*
 * Maps the access check mutation's JSON object to its data classes and back, field by field.
 * failureInfo and action are optional nested objects that map to null when missing.
 */
package responseadapters

import app.graphql.NgpCheckAccessMutation
import app.status.ActionMessage
import app.status.FailureInfo
import com.apollographql.apollo3.api.Mutation
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to the player access check. */
object NgpCheckAccessAdapter : Adapter<Mutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data {
        // A missing ngpCheckAccess object throws NullPointerException through !!, so reading
        // requires the field.
        val result = ResponseFields.obj(ResponseFields.read(reader), "ngpCheckAccess")!!
        // hasAccess must be a present boolean and action's action a present string, or the casts
        // throw. renewalIntervalSeconds accepts any JSON number, so 30 becomes 30.0.
        return NgpCheckAccessMutation.Data(
            NgpCheckAccessMutation.Data.NgpCheckAccess(
                result["hasAccess"] as Boolean,
                result["gameplaySessionId"] as String?,
                (result["renewalIntervalSeconds"] as Number?)?.toDouble(),
                ResponseFields.obj(result, "failureInfo")?.let { FailureInfo(it["reason"] as String?, it["localizedMessage"] as String?) },
                ResponseFields.obj(result, "action")?.let { ActionMessage(it["action"] as String, it["localizedMessage"] as String?) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        // Writes the same keys that fromJson reads, with null for an absent failureInfo or action.
        val result = (value as NgpCheckAccessMutation.Data).ngpCheckAccess
        ResponseFields.write(writer, mapOf("ngpCheckAccess" to mapOf(
            "hasAccess" to result.hasAccess,
            "gameplaySessionId" to result.gameplaySessionId,
            "renewalIntervalSeconds" to result.renewalIntervalSeconds,
            "failureInfo" to result.failureInfo?.let { mapOf("reason" to it.reason, "localizedMessage" to it.localizedMessage) },
            "action" to result.action?.let { mapOf("action" to it.action, "localizedMessage" to it.localizedMessage) },
        )))
    }
}
