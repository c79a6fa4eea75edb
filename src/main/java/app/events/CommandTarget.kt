/*
 * findByName returns null when no queued subscription has that name, so callers must handle a
 * miss.
 */
package app.events

import app.config.MessageDispatcher

/** What the commands of the server act on (SyncManager): the queued subscriptions and the hub their messages go to. */
interface CommandTarget {
    val dispatcher: MessageDispatcher

    fun findByName(name: String): PendingRequest?
}
