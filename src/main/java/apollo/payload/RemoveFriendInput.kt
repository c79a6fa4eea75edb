package apollo.payload

/** The friend the current player removes. */
data class RemoveFriendInput(val playerId: String)
