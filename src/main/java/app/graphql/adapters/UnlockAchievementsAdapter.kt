/*
 * Reads and writes the unlockAchievements object of this mutation's data. The fields inside it are
 * handled by AchievementsDataAdapter.update and fields; only the wrapping key and the
 * UnlockAchievementsData type are handled here.
 */
package app.graphql.adapters

import adapter.AchievementsDataAdapter
import app.graphql.UnlockAchievementsData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.UnlockAchievementsMutation], an [UnlockAchievementsData]. */
object UnlockAchievementsAdapter : Adapter<Mutation.Data> {
    /**
     * A missing or null unlockAchievements throws at the !! before update is called.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data =
        UnlockAchievementsData(AchievementsDataAdapter.update(ResponseFields.obj(ResponseFields.read(reader), "unlockAchievements")!!))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        // The cast throws for any Mutation.Data that is not UnlockAchievementsData.
        ResponseFields.write(writer, mapOf("unlockAchievements" to AchievementsDataAdapter.fields((value as UnlockAchievementsData).unlockAchievements)))
    }
}
