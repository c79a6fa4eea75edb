/*
 * Writes an image size for an operation's variables as width and height integers.
 */
package adapters

import apollo.payload.GameImageParams
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [GameImageParams] into the variables. */
object GameImageParamsInputAdapter : Adapter<GameImageParams> {
    /**
     * Image sizes are only sent, so reading one always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GameImageParams =
        throw IllegalStateException("Input type used in output position")

    /**
     * Writes no braces of its own; the menu variables wrap it with obj(), giving for example
     * {"width": 80, "height": 80}.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GameImageParams) {
        writer.name("width")
        IntAdapter.toJson(writer, customScalarAdapters, value.width)
        writer.name("height")
        IntAdapter.toJson(writer, customScalarAdapters, value.height)
    }
}
