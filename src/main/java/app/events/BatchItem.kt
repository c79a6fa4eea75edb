package app.events

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** One topic of a batch: its name, its parameters and the time of the last data received for it, if any. */
@Serializable
class BatchItem(val name: String, val params: JsonObject, val timestamp: Long?)
