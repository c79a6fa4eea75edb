/*
 * Both fields are volatile, so a write on one thread is seen by the others.
 */
package app.auth2

/** The client-log session started for this process. */
object SessionRegistry {
    @Volatile
    var sessionId: Long? = null

    @Volatile
    var initialized: Boolean = false
}
