package apollo.payload

/** The player the current player no longer blocks. */
data class NgpPlayerPrivacyRemoveBlockInput(val playerId: String)
