/*
 * Selects a menu page of rows, each with a title and a list of games, plus nextRowCursor, and
 * takes paging, version and image arguments.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PinotGamesSdkMenuPageNewQuery] asks for. */
object PinotGamesSdkMenuPageNewSelections {
    /**
     * Shared by every row's games list: gameId as int, then title, boxartUrl and iconUrl.
     */
    private val game: List<CompiledSelection> = listOf(scalar("gameId", int), scalar("title"), scalar("boxartUrl"), scalar("iconUrl"))

    /**
     * rows appears both as a selected list field and as an argument name.
     */
    val root: List<CompiledSelection> = listOf(
        obj(
            "pinotGamesSdkMenuPageNew", "PinotGamesSdkMenuPage",
            listOf(obj("rows", "Row", listOf(scalar("title"), obj("games", "Game", game, isList = true)), isList = true), scalar("nextRowCursor")),
            "options", "rows", "cols", "rowCursor", "entityCursor", "pageVersion", "sectionVersion", "imageParamsForBoxart", "imageParamsForAppIcon",
        ),
    )
}
