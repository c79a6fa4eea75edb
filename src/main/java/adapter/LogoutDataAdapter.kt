/*
 * Converts the logout answer between JSON and LogoutData; a missing logout object reads as a
 * LogoutData holding null.
 */
package adapter

import app.graphql.LogoutData
import app.graphql.LogoutEvent
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to a logout: its __typename and message. */
object LogoutDataAdapter : Adapter<LogoutData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LogoutData =
        LogoutData(ResponseFields.obj(ResponseFields.read(reader), "logout")?.let { LogoutEvent(it["__typename"] as String, it["message"] as String?) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LogoutData) {
        val event = value.logout()
        // The message comes from the logged-out form if there is one, else from the error form, so
        // both are written under the one message key fromJson reads.
        ResponseFields.write(writer, mapOf("logout" to event?.let { mapOf("__typename" to it.typename(), "message" to (it.asLoggedOut() ?: it.asError())?.message()) }))
    }
}
