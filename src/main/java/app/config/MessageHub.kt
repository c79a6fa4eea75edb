/*
 * Keeps one FlowSession per topic in a concurrent map, so every subscriber to the same name and
 * parameters shares one SharedFlow. Each session has a watcher job that turns the flow's
 * subscription count into Boolean changes and hands each change to ItemEmitter. deliver and
 * handleNetworkChange move onto the hub's own scope before passing their work to SignalHandler and
 * CommandEmitter. remove tears a session down and drops the topic's queued requests.
 */
package app.config

import app.events.SyncManager
import app.logging.TaggedLogger
import app.subscription.BaseFlag
import app.subscription.Message
import app.subscription.Topic
import com.netflix.mediaclient.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The entry of topic subscriptions over the push socket. A topic's flow carries the server's messages for it; while
 * the flow has collectors the topic is subscribed (sent in a batch, and again on each connect), and once it has none
 * the subscription is cancelled. [commands] tells the socket's connection state (OnFlag, OffFlag).
 */
class MessageHub(sink: SocketClient, store: LabelHolder) : MessageDispatcher {
    /**
     * The SupervisorJob means one failing child cancels neither the other topics' watchers nor
     * their deliveries.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val sessions = ConcurrentHashMap<Topic, FlowSession>()

    val transport = SyncManager(sink, store, this)
    /**
     * replay = 1 lets a late collector still get the last connection state.
     */
    val commands = MutableSharedFlow<BaseFlag>(replay = 1)

    /** The flow of the topic named, with its parameters (strings, booleans and numbers). */
    fun subscribe(name: String, params: JSONObject): Flow<Message> {
        val topic = Topic(name, JsonPayload(params))
        // Only the first caller for an equal topic builds the session and launches its watcher;
        // later callers get the same flow.
        return sessions.computeIfAbsent(topic) {
            val events = MutableSharedFlow<Message>()
            val job = scope.launch {
                // distinctUntilChanged keeps only the changes, and dropWhile skips the leading
                // false values, so ItemEmitter first runs when the value first turns true.
                flow { events.subscriptionCount.collect(PositiveFlagCollector(this)) }
                    .distinctUntilChanged()
                    .dropWhile { !it }
                    .collect { ItemEmitter(this@MessageHub, topic).runWith(it) }
            }
            FlowSession(topic, events, job)
        }.events
    }

    override fun deliver(message: Message) {
        // A message for a topic that has no session is dropped.
        val session = sessions[message.getTopic()] ?: return
        // Handled on the hub's scope, so the caller returns without waiting for the handler.
        scope.launch { SignalHandler(session, message, this@MessageHub)() }
    }

    override fun handleNetworkChange(connected: Boolean) {
        scope.launch { CommandEmitter(connected, this@MessageHub)() }
    }

    /** The topic has ended: its flow gets nothing more and its subscription is no longer sent. */
    fun remove(topic: Topic) {
        Log.debug(logTag, "topic ended: $topic")
        // The session leaves the map first, so a later subscribe to the same topic starts a fresh
        // session. Cancelling the job stops its watcher.
        sessions.remove(topic)?.job?.cancel()
        transport.cancelRequests(topic)
    }

    companion object : TaggedLogger("MessageHub")
}
