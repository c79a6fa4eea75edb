/*
 * null, "" and "a b" all fail; the contract of isNullOrBlank lets none run on a non-null string.
 */
package app.signin

/** A user id the server may name: not blank, no whitespace or control characters. */
object UserIdValidator {
    @JvmStatic
    fun isValid(userId: String?): Boolean =
        !userId.isNullOrBlank() && userId.none { it.isWhitespace() || it.isISOControl() }
}
