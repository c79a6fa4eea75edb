/*
 * The handler is created when the object first loads and is never replaced.
 */
package app.errors

/** Holds the one error handler of the process. */
object ErrorHandlerHolder {
    private val handler: ErrorHandler = DefaultErrorHandler()

    @JvmStatic
    fun get(): ErrorHandler = handler
}
