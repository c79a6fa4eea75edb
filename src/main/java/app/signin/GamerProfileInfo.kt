/*
 * Holds the three identifiers from a successful profile lookup and renders them as text, with the
 * label fragments between values filled from decodeString when the companion is first initialised.
 */
package app.signin

import app.signin.ProfileFetcher.Companion.decodeString

data class GamerProfileInfo(
    val gamerProfileId: String,
    val accessToken: String,
    val playerId: String
) {

    override fun toString(): String {
        return buildString {
            append(toStringHead)
            append(gamerProfileId)
            append(toStringAccessLabel)
            append(accessToken)
            append(toStringTail)
            append(playerId)
            append('}')
        }
    }
    companion object {
        private var toStringHead = ""
        private var toStringAccessLabel = ""
        private var toStringTail = ""
        init {
            initStrings()
        }
        /**
         * Reassigns all three label fields from decodeString; with force set the same assignments
         * run twice, so the end state matches a plain call.
         */
        fun initStrings(force: Boolean = false) {
            if (force) {
                initStrings(false)
            }
            toStringTail = decodeString("")
            toStringHead = decodeString("")
            toStringAccessLabel = decodeString("")
        }
    }
}
