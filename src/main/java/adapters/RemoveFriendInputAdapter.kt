/*
 * Writes the remove friend input for an operation's variables as a single playerId string.
 */
package adapters

import apollo.payload.RemoveFriendInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [RemoveFriendInput] into the variables. */
object RemoveFriendInputAdapter : Adapter<RemoveFriendInput> {
    /**
     * Reading one always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveFriendInput =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RemoveFriendInput) {
        // Written inside an object the caller has opened.
        writer.name("playerId")
        StringAdapter.toJson(writer, customScalarAdapters, value.playerId)
    }
}
