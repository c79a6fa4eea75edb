/*
 * Turns the achievements query's JSON into AchievementsData and back by way of ResponseFields,
 * which reads the JSON as a map and writes a map as JSON. update and fields do the same for a
 * mutation's answer. Both paths share the per-achievement conversions, so an achievement has the
 * same five keys everywhere.
 */
package adapter

import app.graphql.AchievementsData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.AchievementsQuery]; the achievement mutations' answers go through [update]. */
object AchievementsDataAdapter : Adapter<AchievementsData> {
    /**
     * A missing or null achievements list fails the !! with a NullPointerException.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AchievementsData =
        AchievementsData(ResponseFields.list(ResponseFields.read(reader), "achievements")!!.map(::achievement))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AchievementsData) {
        ResponseFields.write(writer, mapOf("achievements" to value.achievements.map(::fields)))
    }

    fun update(fields: Map<String, Any?>): AchievementsData.Update = AchievementsData.Update(
        fields["__typename"] as String,
        ResponseFields.list(fields, "errors")?.map { AchievementsData.Error(it["message"] as String) },
        ResponseFields.list(fields, "achievements")!!.map(::achievement),
    )

    fun fields(update: AchievementsData.Update): Map<String, Any?> = mapOf(
        "__typename" to update.__typename,
        "errors" to update.errors?.map { mapOf("message" to it.message) },
        "achievements" to update.achievements.map(::fields),
    )

    /**
     * A missing isHidden reads as false, while name, isUnlocked and isRead must be present;
     * unlockedAt takes any Number, so an Int 42 becomes 42L.
     */
    private fun achievement(fields: Map<String, Any?>) =
        AchievementsData.Achievement(
            fields["achievementName"] as String, fields["isUnlocked"] as Boolean, fields["isRead"] as Boolean,
            fields["isHidden"] == true, (fields["unlockedAt"] as Number?)?.toLong(),
        )

    /**
     * Writes all five keys, even a null unlockedAt.
     */
    private fun fields(achievement: AchievementsData.Achievement): Map<String, Any?> =
        mapOf(
            "achievementName" to achievement.achievementName, "isUnlocked" to achievement.isUnlocked, "isRead" to achievement.isRead,
            "isHidden" to achievement.isHidden, "unlockedAt" to achievement.unlockedAt,
        )
}
