/*
 * A single-method sink for error messages; implementations decide where the messages go.
 */
package app.logging

/** Reports an internal error, given its message. */
interface ErrorLogger {
    fun reportError(errMsg: String)
}
