package apollo.payload

/** A player's full handle (name and discriminator as one string). */
data class PlayerHandle(val fullHandle: String)
