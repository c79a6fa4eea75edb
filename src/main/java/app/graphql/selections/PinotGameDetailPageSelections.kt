package app.graphql.selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PinotGameDetailPageQuery] asks for. */
object PinotGameDetailPageSelections {
    val selections: List<CompiledSelection> = listOf(
        obj(
            "pinotGameDetailPage", "GameDetailPage",
            listOf(scalar("gameId", int)) + listOf("title", "description", "iconUrl", "billboardUrl", "landscapeBillboardUrl", "trailerStillUrl").map { scalar(it) },
            "gameId", "imageParamsForGamesIcon", "imageParamsForGamesBillboardBackground",
            "imageParamsForLandscapeGamesBillboardBackground", "imageParamsForGamesTrailerStillImage",
        ),
    )
}
