package app.events

import kotlinx.serialization.Serializable

/** A batch as it is sent over the socket, with the two labels RequestBatchBuilder gives it. */
@Serializable
class BatchResult(val batch: Batch, val type: String, val channel: String)
