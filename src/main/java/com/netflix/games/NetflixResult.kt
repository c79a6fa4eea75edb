/*
 * withData leaves error null and withError leaves data null. Since T may itself be nullable, a
 * null error, not non-null data, marks success.
 */
package com.netflix.games

/** The answer of a call a game makes: its data, or the error that took its place. */
class NetflixResult<out T>(val data: T?, val error: NetflixError?) {
    class NetflixError(val code: Int, val message: String?)

    companion object {
        fun <T> withData(data: T): NetflixResult<T> = NetflixResult(data, null)

        fun <T> withError(code: Int, message: String?): NetflixResult<T> = NetflixResult(null, NetflixError(code, message))
    }
}
