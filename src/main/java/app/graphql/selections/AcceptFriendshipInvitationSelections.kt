/*
 * Lists the one root field the invitation-accept mutation selects, ngpFriendshipAcceptInvitation,
 * with input as its only argument name and no extra fields passed to payload().
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.AcceptFriendshipInvitationMutation] asks for. */
object AcceptFriendshipInvitationSelections {
    val selections: List<CompiledSelection> = listOf(
        obj("ngpFriendshipAcceptInvitation", "NgpFriendshipAcceptInvitationPayload", payload(), "input"),
    )
}
