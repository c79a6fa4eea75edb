/*
 * Declares the root field ngpFriendshipRejectInvitation. Its input argument takes the variable of
 * the same name, and its payload selects only __typename and the messages of the errors list.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.RejectFriendshipInvitationMutation] asks for. */
object RejectFriendshipInvitationSelections {
    val selections: List<CompiledSelection> = listOf(
        obj("ngpFriendshipRejectInvitation", "NgpFriendshipRejectInvitationPayload", payload(), "input"),
    )
}
