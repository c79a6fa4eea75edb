/*
 * Has a single method. ErrorHandlerHolder hands out the process's implementation.
 */
package app.errors

/** Takes the trail of notes that is kept for a later error or crash report. */
interface ErrorHandler {
    fun leaveBreadcrumb(message: String)
}
