/*
 * Stand-in for the game's server (not rebuilt): the games menu and game detail pages, built from a catalog.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/** Answers the page operations from [catalog]; image addresses carry the sizes asked for. */
class PageOps(private val catalog: List<Game>) : OperationGroup {
    class Game(val gameId: Int, val title: String, val genre: String, val description: String)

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
            } ?: JSONObject.NULL)
        },
    )

    private fun image(game: Game, kind: String, variables: JSONObject, params: String): String {
        val size = variables.getJSONObject(params)
        return "art/${game.gameId}/${kind}_${size.getInt("width")}x${size.getInt("height")}.png"
    }
}
