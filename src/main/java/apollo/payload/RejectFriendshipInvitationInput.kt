package apollo.payload

/** The invitation the current player rejects. */
data class RejectFriendshipInvitationInput(val invitationId: String)
