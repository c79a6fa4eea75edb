package apollo.payload

/** The player the current player invites to be friends. */
data class NgpFriendshipSendInvitationInput(val playerId: String)
