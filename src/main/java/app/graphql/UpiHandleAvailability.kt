package app.graphql

/** Whether a handle is free to take, and if not why (TAKEN, TOO_SHORT, TOO_LONG, INVALID_CHARACTERS). */
data class UpiHandleAvailability(
    val handle: String,
    val isAvailable: Boolean,
    val reason: String? = null,
)
