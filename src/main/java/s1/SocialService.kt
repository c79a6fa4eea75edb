/*
 * logFailure tags each message with serviceName before passing it to the logger.
 */
package s1

/** A service of the SDK: its name, and the logger its failures go to. */
interface SocialService {
    val serviceName: String

    fun getLogger(): SocialLogger

    fun logFailure(message: String) {
        getLogger().error(serviceName, message)
    }
}
