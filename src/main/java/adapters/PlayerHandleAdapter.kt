/*
 * Writes a player handle for an operation's variables as its single fullHandle string.
 */
package adapters

import apollo.payload.PlayerHandle
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [PlayerHandle] into the variables. */
object PlayerHandleAdapter : Adapter<PlayerHandle> {
    /**
     * Reading a handle this way always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlayerHandle =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlayerHandle) {
        // The caller opens and closes the enclosing object.
        writer.name("fullHandle")
        StringAdapter.toJson(writer, customScalarAdapters, value.fullHandle)
    }
}
