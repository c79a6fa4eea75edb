/*
 * Writes the variables of the game detail page query as JSON: the gameId first, then four
 * image-parameter objects, each under its own variable name. Every object is written by
 * GameImageParamsInputAdapter.
 */
package app.graphql.adapters

import adapters.GameImageParamsInputAdapter
import app.graphql.PinotGameDetailPageQuery
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Writes the variables of [PinotGameDetailPageQuery]: the game and the size of each of its images. */
object PinotGameDetailPageVariablesSerializer {
    fun serialize(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery) {
        // The caller is expected to have opened the variables object already, since only names and
        // values are written here.
        writer.name("gameId").value(value.gameId)
        // mapOf keeps insertion order, so the four image parameters are always written in the
        // listed order.
        mapOf(
            "imageParamsForGamesIcon" to value.imageParamsForGamesIcon,
            "imageParamsForGamesBillboardBackground" to value.imageParamsForGamesBillboardBackground,
            "imageParamsForLandscapeGamesBillboardBackground" to value.imageParamsForLandscapeGamesBillboardBackground,
            "imageParamsForGamesTrailerStillImage" to value.imageParamsForGamesTrailerStillImage,
        ).forEach { (name, params) ->
            writer.name(name)
            // obj() wraps the adapter so that each value is written as a JSON object under the
            // name just written.
            GameImageParamsInputAdapter.obj().toJson(writer, customScalarAdapters, params)
        }
    }
}
