package y0

/** A player the server named: its player id and handle. */
class PlayerInfo(val guid: String, val name: String?)
