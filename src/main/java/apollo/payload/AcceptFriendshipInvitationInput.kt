package apollo.payload

/** The invitation the current player accepts. */
data class AcceptFriendshipInvitationInput(val invitationId: String)
