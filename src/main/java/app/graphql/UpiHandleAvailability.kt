package app.graphql

/** Whether a handle is free to take. */
data class UpiHandleAvailability(
    val handle: String,
    val isAvailable: Boolean,
)
