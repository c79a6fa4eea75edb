package apollo.payload

/** The size an image of a game is asked for in. */
data class GameImageParams(val width: Int, val height: Int)
