/*
 * Selects one list field, blocks, whose PlayerBlock items carry only a playerId and a handle, both
 * passed to scalar without a type.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PlayerPrivacyBlocksQuery] asks for. */
object PlayerPrivacyBlocksSelections {
    val root: List<CompiledSelection> = listOf(
        obj("blocks", "PlayerBlock", listOf(scalar("playerId"), scalar("handle")), isList = true),
    )
}
