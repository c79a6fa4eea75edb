/*
 * Carries a sign-in outcome: its status, the profile identifiers on success, and a message for the
 * user when the status is flagged, with a toString whose label fragments come from decodeString
 * when the companion is first initialised.
 */
package app.signin

import app.signin.ProfileFetcher.Companion.decodeString
import com.netflix.mediaclient.android.app.Status

data class SignInResult(
    val status: Status,
    val profileInfo: GamerProfileInfo?,
    val localizedMessage: String? = null
) {
    /**
     * profileInfo and localizedMessage may be null and are then written as the text null.
     */
    override fun toString(): String {
        return buildString {
            append(toStringHead)
            append(status)
            append(toStringProfileLabel)
            append(profileInfo)
            append(toStringTail)
            append(localizedMessage)
            append(')')
        }
    }
    companion object {
        private var toStringHead = ""
        private var toStringProfileLabel = ""
        private var toStringTail = ""
        init {
            initStrings()
        }
        fun initStrings(force: Boolean = false) {
            if (force) {
                initStrings(false)
            }
            toStringProfileLabel = decodeString("")
            toStringHead = decodeString("")
            toStringTail = decodeString("")
        }
    }
}
