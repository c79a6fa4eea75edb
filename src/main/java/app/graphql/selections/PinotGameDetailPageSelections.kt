/*
 * Selects one game detail page, with its text and image fields, its content rating and a list of
 * related games, taking gameId and four imageParams argument names.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PinotGameDetailPageQuery] asks for. */
object PinotGameDetailPageSelections {
    /**
     * The child list is built by concatenation: the int gameId, then nine one-argument scalars,
     * then rating and relatedGames, each appended by + as one more element.
     */
    val selections: List<CompiledSelection> = listOf(
        obj(
            "pinotGameDetailPage", "GameDetailPage",
            listOf(scalar("gameId", int)) + listOf("title", "description", "iconUrl", "billboardUrl", "landscapeBillboardUrl", "trailerStillUrl",
                "genre", "packageName", "orientation").map { scalar(it) } +
                obj("rating", "ContentRating", listOf("board", "boardName", "ratingId", "ratingValue", "ratingLevel", "i18nRating",
                    "shortDescription", "advisories").map { scalar(it) }) +
                obj("relatedGames", "Game", listOf(scalar("gameId", int)) + listOf("title", "genre", "boxartUrl", "packageName").map { scalar(it) }, isList = true),
            "gameId", "imageParamsForGamesIcon", "imageParamsForGamesBillboardBackground",
            "imageParamsForLandscapeGamesBillboardBackground", "imageParamsForGamesTrailerStillImage",
        ),
    )
}
