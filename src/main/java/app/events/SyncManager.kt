/*
 * Links a socket client to a queue of pending subscription requests and to incoming server
 * commands. On connect it sets the connected flag, tells the dispatcher, and sends a batch built
 * from the queued items. On close it only clears the flag and tells the dispatcher. Incoming
 * payloads are parsed into commands and executed. cancelRequests and flushState change the queue
 * only while holding its lock.
 */
package app.events

import app.commands.Command
import app.commands.CommandParser
import app.config.LabelHolder
import app.config.MessageDispatcher
import app.config.SocketClient
import app.lifecycle.FlaggedStatusException
import app.logging.InternalErrorReporter
import app.session.ConnectionInfo
import app.session.SocketCallbacks
import app.subscription.Topic
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.unity3d.player.UnityPlayerActivity
import org.json.JSONException

class SyncManager(
    private val sink: SocketClient,
    private val store: LabelHolder,
    override val dispatcher: MessageDispatcher,
) : CommandTarget, SocketCallbacks {
    var connected = false
    /**
     * Both queue callbacks forward their string to the socket client, and only the first logs it
     * before sending.
     */
    val queue = SubscriptionQueue({
        Log.a(
            logger.logTag,
            TextCodec.decode(UnityPlayerActivity.adjustValue("061E2A2C113F2B3B3903133D3720282C07302D2C342924667F")) + it ?: TextCodec.decode(UnityPlayerActivity.adjustValue("1B0E2824"))
        )
        sink.send(it)
    }, {
        sink.send(it)
    })
    private val parser = CommandParser(this, InternalErrorReporter)

    override fun onConnected(info: ConnectionInfo) {
        Log.a(logger.logTag, TextCodec.decode(UnityPlayerActivity.adjustValue("1A150B38272473727A")) + info)
        // The flag is set before flushing, so anything that reads it during the flush sees the
        // connection as up.
        connected = true
        dispatcher.handleNetworkChange(true)
        flushState()
    }

    override fun onClose() {
        connected = false
        Log.a(logger.logTag, TextCodec.decode(UnityPlayerActivity.adjustValue("1A1507242D392C726051")) + connected)
        dispatcher.handleNetworkChange(false)
    }

    /**
     * Returns false on every call, whatever the connection flag holds.
     */
    override val isReady: Boolean
        get() = false

    /**
     * Flush pending requests.
     */
    fun flushState() {
        // The batch is built under the queue lock, and the send happens after the lock is
        // released, so socket I/O does not hold up other users of the queue.
        val digestedPayload: String? = synchronized(queue) {
            // Drops every earlier recorded batch, so afterwards only the batch built by this call
            // is recorded.
            queue.batches.clear()
            if (queue.items.size < 1) {
                null
            } else {
                Log.a(
                    TextCodec.decode(UnityPlayerActivity.adjustValue("1B1D1B26303E3A")),
                    TextCodec.decode(UnityPlayerActivity.adjustValue("121E301B37283A2B28180A392A2629103024293C222E16332D0B2433172B352822232C28211B370316362C174C")) +
                        queue.items.size +
                        TextCodec.decode(UnityPlayerActivity.adjustValue("555764")) +
                        queue.items.toList().joinToString()
                )
                // getAndIncrement gives each flush its own id: with nextId at 3, this batch gets
                // the prefix followed by 3 and the counter moves to 4.
                val batchId = TextCodec.decode(UnityPlayerActivity.adjustValue("3A56")) + queue.nextId.getAndIncrement()
                // The batch takes a copy of the items. This method does not remove them from the
                // queue, so they remain for later flushes unless cancelled.
                val query = SubscriptionBatch(batchId, queue.items.toList())
                queue.batches[batchId] = query
                JsonFactory.create(UnityPlayerActivity.adjustValue(""), false)
                    .encodeToString(BatchResult.serializer(), query.batchResult)
            }
        }
        Log.a(
            logger.logTag,
            TextCodec.decode(UnityPlayerActivity.adjustValue("060E263B2138202A3F2515192C392E21266F7C")) + digestedPayload ?: TextCodec.decode(UnityPlayerActivity.adjustValue("1B0E2824"))
        )
        if (digestedPayload != null) {
            sink.send(digestedPayload)
        }
    }

    /**
     * Handle incoming server payload.
     *
     * @param payload the incoming payload.
     */
    override fun dispatch(payload: String): Boolean {
        var handled = false
        // Only JSONException is caught here; any other exception from parse reaches the caller.
        val command: Command? = try {
            parser.parse(payload)
        } catch (e: JSONException) {
            Log.b(
                parser.logger.logTag,
                TextCodec.decode(UnityPlayerActivity.adjustValue("331A2D24272E693C35510A2C313A2262")) +
                    payload +
                    TextCodec.decode(UnityPlayerActivity.adjustValue("55122A68102F2A2D33071F290E2C343134323911303434303A380E3E272A382938")),
                e
            )
            InternalErrorReporter.reporter.report(
                ErrorType.internalServer,
                TextCodec.decode(UnityPlayerActivity.adjustValue("3B29101B786A0F29331D1F29633D286225342E2A347A3A2F302468362A7E053E22342C3C211B2E09152C2E03132517061505161C3F0813191A1C0D505856")) + payload,
                FlaggedStatusException(StatusCode.INTERNAL_ERROR),
                false
            )
            // A payload that fails to parse is logged and reported, then handled like a payload
            // that yields no command.
            null
        }
        if (command != null) {
            // Any Throwable from execute is logged and swallowed, and the payload still counts as
            // handled.
            try {
                command.execute()
            } catch (e: Throwable) {
                Log.b(
                    logger.logTag,
                    TextCodec.decode(UnityPlayerActivity.adjustValue("331A2D24272E693C35511F35262A32363075")) + command.name,
                    e
                )
            }
            handled = true
        } else {
            // A null command leaves the result false.
            Log.a(logger.logTag, TextCodec.decode(UnityPlayerActivity.adjustValue("55352B3C622228263E1D1323247367")) + payload)
        }
        return handled
    }

    /**
     * Cancel pending requests.
     *
     * @param request the topic whose pending requests are dropped.
     */
    fun cancelRequests(request: Topic) {
        synchronized(queue) {
            val items = queue.items
            // Matches by reference identity, so a different Topic instance with equal contents is
            // not cancelled. When nothing matches, the queue is left untouched.
            val target = items.filter { it.topic === request }
            if (target.isNotEmpty()) {
                Log.a(
                    SubscriptionQueue.logger.logTag,
                    TextCodec.decode(UnityPlayerActivity.adjustValue("0015373D20392A3A33131F7779693527383A2A303F3D70")) +
                        target.size +
                        TextCodec.decode(UnityPlayerActivity.adjustValue("5508312A31293B212A0513222D3A672D3375")) +
                        request.name +
                        '.'
                )
                queue.items.removeAll(target)
            }
        }
    }

    /**
     * Get pending request by name.
     */
    override fun findByName(name: String): PendingRequest? {
        // Returns the first queued item with that name in list order, or null when none match.
        return queue.items.firstOrNull { it.name == name }
    }

    companion object {
        /**
         * The companion's logger is ErrorLog, so this class logs under that object's tag.
         */
        val logger = ErrorLog
    }
}
