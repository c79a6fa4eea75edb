package app.graphql

/** A cloud-save slot the player has saved, by its id (the slot name it was saved under). */
data class ZenvaDexItem(
    val slotId: String,
)
