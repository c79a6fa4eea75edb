package apollo.payload

/** The page path the games menu page is built for. */
data class PinotGamesOptions(val path: String)
