/*
 * Selects the send-invitation payload for an input argument, passing newInvitationCode and str1
 * through str3 to payload() as plain one-argument scalars.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpFriendshipSendInvitationMutation] asks for. */
object NgpFriendshipSendInvitationSelections {
    val __root: List<CompiledSelection> = listOf(
        obj(
            "ngpFriendshipSendInvitation", "NgpFriendshipSendInvitationPayload",
            payload(scalar("newInvitationCode"), scalar("str1"), scalar("str2"), scalar("str3")), "input",
        ),
    )
}
