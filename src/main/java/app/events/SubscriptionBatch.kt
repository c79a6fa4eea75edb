/*
 * batchResult is built once, at construction, from id and requests. Later changes to the requests'
 * fields are not reflected in it.
 */
package app.events

/** A batch of subscriptions under its id, and the form it is sent in. */
class SubscriptionBatch(val id: String, val requests: List<PendingRequest>) {
    val batchResult: BatchResult = RequestBatchBuilder.buildBatch(id, requests)
}
