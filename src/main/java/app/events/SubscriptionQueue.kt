/*
 * Holds the subscription queue's state: batches by id in insertion order, the pending items, the
 * next batch id and the send function.
 */
package app.events

import java.util.concurrent.atomic.AtomicInteger

class SubscriptionQueue(
    val send: (String) -> Boolean,
    sendDirect: (String) -> Boolean
) {
    /**
     * LinkedHashMap keeps batches in the order they were added.
     */
    val batches = LinkedHashMap<String, SubscriptionBatch>()
    val items = ArrayList<PendingRequest>()
    /**
     * Batch ids count up from 1 and are taken with getAndIncrement, so no two flushes share an id.
     */
    val nextId = AtomicInteger(0x1)

    companion object {
        // Shared by every queue through the companion.
        val logger = SessionLog
    }
}
