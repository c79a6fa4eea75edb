/*
 * Each received message names the Topic it was sent for.
 */
package app.subscription

/** What the server sends for a subscribed topic. */
interface Message {
    fun getTopic(): Topic
}
