/*
 * Writes the achievement read input for an operation's variables as a single achievementName
 * field, in the same form as the plain achievement input.
 */
package adapters

import apollo.payload.AchievementReadInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import support.AdapterErrors

/** Writes [AchievementReadInput] into the variables. */
object AchievementReadInputAdapter : Adapter<AchievementReadInput> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AchievementReadInput {
        // Always throws, using the exception AdapterErrors.unsupported returns, since inputs are
        // only written.
        throw AdapterErrors.unsupported(reader, "reader", customScalarAdapters, "customScalarAdapters", "Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AchievementReadInput) {
        // The caller must have opened the enclosing object.
        writer.name("achievementName")
        StringAdapter.toJson(writer, customScalarAdapters, value.achievementName)
    }
}
