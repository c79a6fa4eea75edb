/*
 * Receives error lines, each tagged with a source such as a service name.
 */
package s1

interface SocialLogger {
    fun error(tag: String, message: String)
}
