/*
 * Selects the remove-friend payload, whose fields all come from the shared payload() helper.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpFriendshipRemoveFriendMutation] asks for. */
object RemoveFriendSelections {
    /**
     * input is passed to obj after those payload fields.
     */
    val selections: List<CompiledSelection> = listOf(
        obj("ngpFriendshipRemoveFriend", "NgpFriendshipRemoveFriendPayload", payload(), "input"),
    )
}
