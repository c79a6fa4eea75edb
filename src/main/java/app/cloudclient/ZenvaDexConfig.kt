/*
 * A client supplies the context string its errors are logged with.
 */
package app.cloudclient

/** What a cloud-save client tells the error log about itself. */
interface ZenvaDexConfig {
    fun logContext(): String
}
