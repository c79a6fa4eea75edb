/*
 * Turns pending requests into one serializable batch. Each request's topic source must be a JSON
 * payload. The payload's string, boolean and number entries are copied into a JSON object, which
 * is paired with the topic name and the request timestamp. Entries of any other type are logged,
 * reported and dropped, and the batch is still built. The result wraps the batch with two fixed
 * channel strings.
 */
package app.events

import app.logging.TaggedLogger
import app.config.JsonPayload
import app.lifecycle.FlaggedStatusException
import app.logging.InternalErrorReporter
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.unity3d.player.UnityPlayerActivity
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Built from the same tag constant as ErrorLog.
 */
object RequestBatchBuilder : TaggedLogger(
    TextCodec.decode(UnityPlayerActivity.adjustValue("1B1D1B26303E3A17391D13282D3D"))
) {
    fun buildBatch(
        id: String,
        requests: List<PendingRequest>
    ): BatchResult {
        val items = ArrayList<BatchItem>()

        for (req in requests) {
            val name = req.topic.name
            // A source that is not a JsonPayload throws, which ends the whole call and discards
            // the items already built; the message ends with the source's class name.
            val payload = (req.topic.source as? JsonPayload)?.json
                ?: throw IllegalArgumentException(
                    TextCodec.decode(UnityPlayerActivity.adjustValue("3B143068313F393835030E2827692E2F253939343434243D2B23273164")) +
                        req.topic.source::class.java.name
                )

            // LinkedHashMap keeps the parameters in the order the payload yields its keys.
            val params = LinkedHashMap<String, JsonPrimitive>()
            for (key in payload.keys()) {
                val value = payload.get(key)
                // Example: a payload with a = "x", b = 1 and c holding a nested object yields
                // params a and b, while c is reported and skipped. A null value matches no branch,
                // so it is dropped the same way.
                val el = when (value) {
                    is String -> JsonPrimitive(value)
                    is Boolean -> JsonPrimitive(value)
                    is Number -> JsonPrimitive(value)
                    else -> {
                        // values of any other type are reported and left out
                        Log.c(
                            InternalErrorReporter.logTag,
                            TextCodec.decode(UnityPlayerActivity.adjustValue("01141429302B242D2E14083E7969092D21753921213F33283A2E68292532223E61")) +
                                value +
                                TextCodec.decode(UnityPlayerActivity.adjustValue("551D2B3A62212C317A")) +
                                key
                        )
                        InternalErrorReporter.reporter.report(
                            ErrorType.internalServer,
                            TextCodec.decode(UnityPlayerActivity.adjustValue("3B29101B786A3D270A10082C2E2C3327272666791F35247C3A32383A272A323F61272426311A43")) +
                                value +
                                TextCodec.decode(UnityPlayerActivity.adjustValue("551D2B3A62212C317A")) +
                                key,
                            FlaggedStatusException(StatusCode.INTERNAL_ERROR),
                            false
                        )
                        // Only this key is skipped; the remaining keys of the same payload are
                        // still processed.
                        continue
                    }
                }
                params[key] = el
            }

            items += BatchItem(name, JsonObject(params), req.timestamp)
        }

        val batch = Batch(id, items)
        val outCh = TextCodec.decode(UnityPlayerActivity.adjustValue("1B09303B"))
        val inCh = TextCodec.decode(UnityPlayerActivity.adjustValue("060E263B2138202A3F"))
        return BatchResult(batch, outCh, inCh)
    }
}
