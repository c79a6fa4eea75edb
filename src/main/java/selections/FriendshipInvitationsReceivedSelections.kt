/*
 * Declares the single response field the invitations query reads: a list of FriendshipInvitation
 * objects.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.FriendshipInvitationsReceivedQuery] asks for. */
object FriendshipInvitationsReceivedSelections {
    /**
     * Each list item holds only invitationId, playerId and handle, all passed to scalar with no
     * type argument.
     */
    val root: List<CompiledSelection> = listOf(
        obj("invitations", "FriendshipInvitation", listOf(scalar("invitationId"), scalar("playerId"), scalar("handle")), isList = true),
    )
}
