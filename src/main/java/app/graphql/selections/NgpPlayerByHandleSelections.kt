/*
 * Looks up one Player by the handle argument and selects its playerId and handle.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpPlayerByHandleQuery] asks for. */
object NgpPlayerByHandleSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("playerByHandle", "Player", listOf(scalar("playerId"), scalar("handle")), "handle"),
    )
}
