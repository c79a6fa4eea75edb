/*
 * A mutable record of one subscription. name reads through to the topic. subscriptionId and
 * timestamp are vars, so they can be updated in place on the same queued object.
 */
package app.events

import app.subscription.Topic

/**
 * A topic subscription waiting in the queue: sent in every batch until it is cancelled. It keeps the id and the
 * time of the last data the server sent for it, so that a batch sent again asks for what came after.
 */
class PendingRequest(val topic: Topic, var subscriptionId: String?, var timestamp: Long?) {
    val name: String
        get() = topic.name

    override fun toString(): String = "PendingRequest(" + topic + ", " + subscriptionId + ", " + timestamp + ")"
}
