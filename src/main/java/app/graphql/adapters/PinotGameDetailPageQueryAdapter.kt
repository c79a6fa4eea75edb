/*
 * Converts a game's detail page between JSON and PinotGameDetailPageQuery.Data. The game carries
 * its ids, text, four image URLs, an optional rating and a list of related games. fromJson reads
 * the page through ResponseFields; toJson builds the same key set by joining three maps.
 */
package app.graphql.adapters

import app.graphql.PinotGameDetailPageQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes a game's detail page. */
object PinotGameDetailPageQueryAdapter : Adapter<Data> {
    /**
     * The four key names are zipped with the four URL values in toJson by position, so the order
     * here must match the order of that value list.
     */
    private val urls = listOf("iconUrl", "billboardUrl", "landscapeBillboardUrl", "trailerStillUrl")

    /**
     * A missing or null page yields Data(null).
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
        Data(ResponseFields.obj(ResponseFields.read(reader), "pinotGameDetailPage")?.let {
            // gameId must be present and numeric and is converted by ResponseFields.int. Title
            // must be a string, and every other scalar may be null.
            Data.Detail(
                ResponseFields.int(it, "gameId")!!,
                it["title"] as String,
                it["description"] as String?,
                it["iconUrl"] as String?,
                it["billboardUrl"] as String?,
                it["landscapeBillboardUrl"] as String?,
                it["trailerStillUrl"] as String?,
                it["genre"] as String?,
                it["packageName"] as String?,
                it["orientation"] as String?,
                ResponseFields.obj(it, "rating")?.let { r ->
                    Data.Rating(
                        r["board"] as String, r["boardName"] as String?, r["ratingId"] as String?, r["ratingValue"] as String?,
                        r["ratingLevel"] as String?, r["i18nRating"] as String?, r["shortDescription"] as String?,
                        ResponseFields.strings(r, "advisories").orEmpty(),
                    )
                },
                ResponseFields.list(it, "relatedGames").orEmpty().map { g ->
                    Data.RelatedGame(ResponseFields.int(g, "gameId")!!, g["title"] as String, g["genre"] as String?, g["boxartUrl"] as String?, g["packageName"] as String?)
                },
            )
        })

    /**
     * In a rating, board is required and a missing advisories list becomes empty. A missing
     * relatedGames list also becomes empty, so writing it back gives [] where the input had null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        ResponseFields.write(writer, mapOf("pinotGameDetailPage" to value.pinotGameDetailPage?.let {
            // Map plus an iterable of pairs gives a new map with the pairs appended in order. For
            // example, the first zipped pair is iconUrl to it.iconUrl. No key repeats, so nothing
            // is overwritten.
            mapOf("gameId" to it.gameId, "title" to it.title, "description" to it.description) +
                urls.zip(listOf(it.iconUrl, it.billboardUrl, it.landscapeBillboardUrl, it.trailerStillUrl)) +
                mapOf("genre" to it.genre, "packageName" to it.packageName, "orientation" to it.orientation,
                    "rating" to it.rating?.let { r ->
                        mapOf("board" to r.board, "boardName" to r.boardName, "ratingId" to r.ratingId, "ratingValue" to r.ratingValue,
                            "ratingLevel" to r.ratingLevel, "i18nRating" to r.i18nRating, "shortDescription" to r.shortDescription,
                            "advisories" to r.advisories)
                    },
                    "relatedGames" to it.relatedGames.map { g ->
                        mapOf("gameId" to g.gameId, "title" to g.title, "genre" to g.genre, "boxartUrl" to g.boxartUrl, "packageName" to g.packageName)
                    })
        }))
    }
}
