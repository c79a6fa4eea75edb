/*
 * Turns one batch payload into a single Command. For each entry it looks up the topic's queued
 * request on the owner, records the subscription id and time on that request when data is present,
 * and collects an update or a topic holder. Nothing is delivered while parsing; the command
 * delivers every collected message in order when it is executed.
 */
package app.commands

import app.events.ErrorLog
import app.events.CommandTarget
import app.logging.ErrorLogger
import app.subscription.JsonPayload
import app.subscription.Message
import app.subscription.SubscriptionUpdate
import app.subscription.TopicHolder
import org.json.JSONArray
import org.json.JSONException

/**
 * Reads a payload of the server: the answer to a batch, a JSON array with one entry per topic: its name, and either
 * the data (with the subscription id and the time it was made) or nothing, which ends the topic. Entries for topics
 * no longer queued are left out; the command delivers the others' messages to the hub.
 */
class CommandParser(private val owner: CommandTarget, private val reporter: ErrorLogger) {
    val logger = ErrorLog

    /**
     * Malformed JSON, an entry without a name, or an entry with data but no id or updatedAt throws
     * JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun parse(payload: String): Command? {
        val entries = JSONArray(payload)
        val messages = ArrayList<Message>()
        for (i in 0 until entries.length()) {
            val entry = entries.getJSONObject(i)
            val name = entry.getString(NAME)
            val request = owner.findByName(name)
            if (request == null) {
                // An unknown topic is reported and skipped, and the rest of the batch is still
                // read.
                reporter.reportError(UNKNOWN_TOPIC + name)
                continue
            }
            messages += if (entry.has(DATA)) {
                // Stored on the request first, and the update below reads them back from it.
                request.subscriptionId = entry.getString(ID)
                request.timestamp = entry.getLong(UPDATED_AT)
                SubscriptionUpdate(request.subscriptionId!!, request.timestamp!!, JsonPayload(entry.getJSONObject(DATA)), request.topic)
            } else {
                // An entry with no data queues a TopicHolder that carries only the topic.
                TopicHolder(request.topic)
            }
        }
        // An empty array, or one where every topic is unknown, gives null, so there is nothing to
        // execute.
        if (messages.isEmpty()) {
            return null
        }
        // The command's name joins the topic names with ", ", for example "a, b" for two entries.
        return Command(messages.joinToString { it.getTopic().name }) {
            messages.forEach { owner.dispatcher.deliver(it) }
        }
    }

    companion object {
        const val NAME = "name"
        const val ID = "id"
        const val UPDATED_AT = "updatedAt"
        const val DATA = "data"
        private const val UNKNOWN_TOPIC = "no subscription for topic "
    }
}
