/*
 * Reads and writes the markAchievementsAsRead object of this mutation's data. The fields inside it
 * are handled by AchievementsDataAdapter.update and fields; only the wrapping key is handled here.
 */
package app.graphql.responses

import adapter.AchievementsDataAdapter
import app.graphql.MarkAchievementsAsReadData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.MarkAchievementsAsReadMutation]. */
object MarkAchievementsAsReadAdapter : Adapter<MarkAchievementsAsReadData> {
    /**
     * A missing or null markAchievementsAsRead throws at the !! before update is called.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MarkAchievementsAsReadData =
        MarkAchievementsAsReadData(AchievementsDataAdapter.update(ResponseFields.obj(ResponseFields.read(reader), "markAchievementsAsRead")!!))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MarkAchievementsAsReadData) {
        // The result of fields is written under the same key that fromJson reads.
        ResponseFields.write(writer, mapOf("markAchievementsAsRead" to AchievementsDataAdapter.fields(value.markAchievementsAsRead)))
    }
}
