/*
 * Selects a list of PlayerSocial entries: a player id plus two boolean flags, friend and blocked.
 */
package selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PlayersSocialQuery] asks for. */
object PlayersSocialSelections {
    /**
     * userIds is passed to obj after the field list, and isList marks playersSocial as a list.
     */
    val root: List<CompiledSelection> = listOf(
        obj("playersSocial", "PlayerSocial", listOf(scalar("playerId"), scalar("isFriend", boolean), scalar("isBlocked", boolean)), "userIds", isList = true),
    )
}
