/*
 * Selects one page of the games menu: a list of game entities and the cursor of the next page.
 */
package selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PinotGamesSdkMenuPageQuery] asks for. */
object PinotGamesSdkMenuPageSelections {
    /**
     * The fields every game entity carries; gameId is read with the int type, the other three with
     * no type argument.
     */
    private val game: List<CompiledSelection> = listOf(scalar("gameId", int), scalar("title"), scalar("iconUrl"), scalar("bannerUrl"))

    /**
     * The five names after the field list are passed to obj together with the page field.
     */
    val root: List<CompiledSelection> = listOf(
        obj(
            "pinotGamesSdkMenuPage", "PinotGamesSdkMenuPage",
            listOf(obj("entities", "Game", game, isList = true), scalar("nextCursor")),
            "first_entities", "entityCursor", "imageParamsForGamesIcon", "imageParamsForBanner", "pinotGamesSdkRequestOptionsInput",
        ),
    )
}
