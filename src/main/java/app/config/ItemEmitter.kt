/*
 * For one topic, either queues a subscription request or cancels existing ones, using the hub's
 * transport. When the Boolean is true or the transport is disconnected, it adds a PendingRequest
 * to the transport's queue under the queue's lock. It then wraps that request in a one-record
 * SubscriptionBatch under a fresh id, serializes the batch's result to JSON and passes it to
 * queue.send. Otherwise it asks the transport to cancel requests for the topic. Each branch logs
 * under MessageHub's or another component's tag.
 */
package app.config

import com.netflix.mediaclient.Log
import com.unity3d.player.UnityPlayerActivity
import app.events.SubscriptionBatch
import app.events.BatchResult
import app.events.JsonFactory
import app.events.PendingRequest
import app.events.SubscriptionQueue
import app.events.SyncManager
import app.subscription.Topic

class ItemEmitter(private val owner: MessageHub, private val item: Topic) {
    suspend fun runWith(state: Boolean) {
        // With state true, the request is queued whatever the connection. With state false, it is
        // queued only when the transport is disconnected and cancelled when connected, so a false
        // call made offline still adds a request.
        if (state || !owner.transport.connected) {
            Log.a(MessageHub.logTag, StringBuilder(msgElseState).append(item.hashCode()).append(sepItem).append(item).append(sepFlagOther)
                .append(owner.transport.connected).append(sepBool).append(state).append(',').toString() ?: nullText)
            Log.a(SyncManager.logger.logTag, StringBuilder(msgSendItem).append(item).toString() ?: nullText)
            val queue = owner.transport.queue
            // The lookup, add, id allocation, registration and send all run under one monitor on
            // the queue, so two concurrent calls for the same topic cannot both pass the duplicate
            // check.
            synchronized(queue) {
                // Duplicates are found by Topic equality; a topic that is already pending is only
                // logged, not queued or sent again.
                val found = queue.items.firstOrNull { it.topic == item }
                if (found != null) {
                    Log.f(SubscriptionQueue.logger.logTag, StringBuilder(msgExisting).append(item).append(suffixExisting).toString() ?: nullText)
                } else {
                    val record = PendingRequest(item, null, null)
                    queue.items.add(record)
                    // getAndIncrement returns the old value, so with nextId at 5 this batch gets
                    // the decoded prefix followed by 5, and the next batch gets the prefix
                    // followed by 6.
                    val batchId = "${idPrefix}${queue.nextId.getAndIncrement()}"
                    val batch = SubscriptionBatch(batchId, listOf(record))
                    // The batch is stored under its id before send runs, so it is already in
                    // batches during the send.
                    queue.batches[batchId] = batch
                    // Only batch.batchResult is encoded, using BatchResult's serializer, not the
                    // whole batch.
                    val msg = JsonFactory.create(UnityPlayerActivity.adjustValue(""), false)
                        .encodeToString(BatchResult.serializer(), batch.batchResult)
                    // send runs while the lock is held; its result is only logged, so the record
                    // and batch stay in the queue whatever send returns.
                    val res = queue.send(msg)
                    Log.a(SubscriptionQueue.logger.logTag, StringBuilder(msgResult).append(res).toString() ?: nullText)
                }
            }
        } else {
            // Reached only when state is false and the transport is connected.
            Log.a(MessageHub.logTag, StringBuilder(msgCancelItem).append(item.hashCode()).append(sepItem).append(item)
                .append(sepFlag).append(owner.transport.connected).append(sepBool).append(state).append(sepEntries).toString() ?: nullText)
            // Cancels through the transport; the queue is not locked here.
            owner.transport.cancelRequests(item)
        }
    }

    companion object {
        private lateinit var sepItem: String
        private lateinit var nullText: String
        private lateinit var msgSendItem: String
        private lateinit var msgBadState: String
        private lateinit var sepFlag: String
        private lateinit var sepEntries: String
        private lateinit var suffixExisting: String
        private lateinit var paramNameItem: String
        private lateinit var msgElseState: String
        private lateinit var paramNameSubscribe: String
        private lateinit var msgExisting: String
        private lateinit var msgCancelItem: String
        private lateinit var sepFlagOther: String
        private lateinit var msgResult: String
        private lateinit var sepBool: String
        private lateinit var idPrefix: String

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            sepItem = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5A41"))
            nullText = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("1D143A01"))
            msgSendItem = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("1D13221E063C0F1E10321B233B2B6933262529202D393C2B6378"))
            msgBadState = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("10003A016524095B5934373D3E2A2C6773253F2530223B6E7E312023253F3C7E6715080504510E303007161A11091D"))
            sepFlag = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5F417604361309151023313A2228270F23223479"))
            sepEntries = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5F41"))
            suffixExisting = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5D4102052C234608162927222F67070F076732222F203B2078"))
            paramNameItem = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("0014341E26220F0B0A2F3D201F28392930"))
            msgElseState = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("170E760E293903150A68213B29342A323A253F6B766A7E3D2C3A3D36383D292D2E0D0F510F03083E360D07425813171A1E184F545F"))
            paramNameSubscribe = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("070E260426"))
            msgExisting = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("2404760C3735461A1234372F2F3E6933262529202D393C2B3D783A3A6A2036292E0141"))
            msgCancelItem = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("170E760E293903150A68272038322B33303533213A787774792B3B3739372B303716081E02511F3A2F07150B1C4B581E180B1C174D4356"))
            sepFlagOther = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5F413F1E063F08151B25262724290630362960"))
            msgResult = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("0014341E26220F191B7C72392A34693336292E63"))
            sepBool = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("530035192C2603415E"))
            idPrefix = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("3C4C"))
        }
    }
}
