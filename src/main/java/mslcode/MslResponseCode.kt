/*
 * intValue is the ordinal, so USER_REAUTH is 0 and USERDATA_REAUTH is 1.
 */
package mslcode

// Response codes of a message-security error that the client acts on; both mean the user must sign in again.
enum class MslResponseCode {
    USER_REAUTH,
    USERDATA_REAUTH,
    ;

    fun intValue(): Int = ordinal
}
