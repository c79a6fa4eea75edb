/*
 * Writes the achievement input for an operation's variables as a single achievementName field.
 */
package adapters

import apollo.payload.AchievementInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import support.AdapterErrors

/** Writes [AchievementInput] into the variables. */
object AchievementInputAdapter : Adapter<AchievementInput> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AchievementInput {
        // Reading is never supported: this always throws the exception AdapterErrors.unsupported
        // builds from the reader, the adapters and the message.
        throw AdapterErrors.unsupported(reader, "reader", customScalarAdapters, "customScalarAdapters", "Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AchievementInput) {
        // Written into an object the caller has already opened.
        writer.name("achievementName")
        StringAdapter.toJson(writer, customScalarAdapters, value.achievementName)
    }
}
