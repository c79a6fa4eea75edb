/*
 * Turns a login failure code string into one of these values.
 */
package apollo.payload

/** Why a password login failed; UNKNOWN__ is any value this build does not know. */
enum class LoginFailureReason(val code: String) {
    INCORRECT_PASSWORD("INCORRECT_PASSWORD"),
    PASSWORD_REQUIRED("PASSWORD_REQUIRED"),
    LOGIN_THROTTLED("LOGIN_THROTTLED"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * Needs an exact, case-sensitive match on code, and any other string yields UNKNOWN__
         * where valueOf would throw.
         */
        fun safeValueOf(code: String): LoginFailureReason = values().find { it.code == code } ?: UNKNOWN__
    }
}
