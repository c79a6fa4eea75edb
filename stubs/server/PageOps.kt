/*
 * Stand-in for the game's server (not rebuilt): the games menu and game detail pages, built from a catalog.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/** Answers the page operations from [catalog]; image addresses carry the sizes asked for. */
class PageOps(private val catalog: List<Game>) : OperationGroup {
    class Game(
        val gameId: Int, val title: String, val genre: String, val description: String,
        val packageName: String = "", val rating: Rating? = null, val orientation: String = "PORTRAIT",
    )

    /** A game's rating: the board's code and name, and the rating as the board names it (id, value, level). */
    class Rating(
        val board: String, val boardName: String, val ratingId: String, val ratingValue: String, val ratingLevel: String,
        val i18nRating: String, val shortDescription: String = "", val advisories: List<String> = emptyList(),
    )

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "PinotGamesSdkMenuPage" to { v ->
            val from = v.optString("entityCursor").toIntOrNull() ?: 0
            val count = if (v.isNull("first_entities")) catalog.size else v.getInt("first_entities")
            val games = catalog.drop(from).take(count)
            JSONObject().put("pinotGamesSdkMenuPage", JSONObject()
                .put("entities", JSONArray(games.map {
                    JSONObject().put("gameId", it.gameId).put("title", it.title)
                        .put("iconUrl", image(it, "icon", v, "imageParamsForGamesIcon"))
                        .put("bannerUrl", image(it, "banner", v, "imageParamsForBanner"))
                }))
                .put("nextCursor", (from + games.size).takeIf { it < catalog.size }?.toString()))
        },
        "pinotGamesSdkMenuPageNew" to { v ->
            val rows = catalog.groupBy { it.genre }.entries.toList()
            val from = v.optString("rowCursor").toIntOrNull() ?: 0
            val page = rows.drop(from).take(v.getInt("rows"))
            JSONObject().put("pinotGamesSdkMenuPageNew", JSONObject()
                .put("rows", JSONArray(page.map { (genre, games) ->
                    JSONObject().put("title", genre).put("games", JSONArray(games.take(v.getInt("cols")).map {
                        JSONObject().put("gameId", it.gameId).put("title", it.title)
                            .put("boxartUrl", image(it, "boxart", v, "imageParamsForBoxart"))
                            .put("iconUrl", image(it, "icon", v, "imageParamsForAppIcon"))
                    }))
                }))
                .put("nextRowCursor", (from + page.size).takeIf { it < rows.size }?.toString()))
        },
        "pinotGameDetailPage" to { v ->
            val game = catalog.find { it.gameId == v.getInt("gameId") }
            JSONObject().put("pinotGameDetailPage", game?.let {
                JSONObject().put("gameId", it.gameId).put("title", it.title).put("description", it.description)
                    .put("iconUrl", image(it, "icon", v, "imageParamsForGamesIcon"))
                    .put("billboardUrl", image(it, "billboard", v, "imageParamsForGamesBillboardBackground"))
                    .put("landscapeBillboardUrl", image(it, "landscape", v, "imageParamsForLandscapeGamesBillboardBackground"))
                    .put("trailerStillUrl", image(it, "trailer", v, "imageParamsForGamesTrailerStillImage"))
                    .put("genre", it.genre).put("packageName", it.packageName).put("orientation", it.orientation)
                    .put("rating", it.rating?.let { r ->
                        JSONObject().put("board", r.board).put("boardName", r.boardName).put("ratingId", r.ratingId)
                            .put("ratingValue", r.ratingValue).put("ratingLevel", r.ratingLevel).put("i18nRating", r.i18nRating)
                            .put("shortDescription", r.shortDescription).put("advisories", JSONArray(r.advisories))
                    } ?: JSONObject.NULL)
                    // Related: the other games of the same genre.
                    .put("relatedGames", JSONArray(catalog.filter { other -> other.genre == it.genre && other.gameId != it.gameId }.map { other ->
                        JSONObject().put("gameId", other.gameId).put("title", other.title).put("genre", other.genre)
                            .put("boxartUrl", "art/${other.gameId}/boxart.png").put("packageName", other.packageName)
                    }))
            } ?: JSONObject.NULL)
        },
    )

    private fun image(game: Game, kind: String, variables: JSONObject, params: String): String {
        val size = variables.getJSONObject(params)
        return "art/${game.gameId}/${kind}_${size.getInt("width")}x${size.getInt("height")}.png"
    }
}
