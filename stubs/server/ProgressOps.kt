/*
 * Stand-in for the game's server (not rebuilt): the players' cloud-save slots.
 */
package server

import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.Base64
import java.util.UUID

/**
 * Answers the cloud-save operations for the current player of [state]. A save that names a snapshot must
 * name the slot's current one, so a save made from stale progress is refused.
 */
class ProgressOps(private val state: AccountState) : OperationGroup {
    class Slot(val data: ByteArray, val crc: String?, val snapshotId: String, val updatedAt: String, val updatedBy: String)

    /** Each player's slots by name. */
    val slots = mutableMapOf<String, MutableMap<String, Slot>>()

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "NgpProgressGetSlotIds" to { _ -> JSONObject().put("slots", JSONArray(mine().keys.map { JSONObject().put("slotId", it) })) },
        "NgpProgressSaveSlot" to { v ->
            val name = v.getString("slotName")
            val snapshot = if (v.isNull("snapShotId")) null else v.getString("snapShotId")
            val data = runCatching { Base64.getDecoder().decode(v.getString("base64Data")) }.getOrNull()
            val error = when {
                data == null -> "base64Data is not base64"
                snapshot != null && mine()[name]?.snapshotId != snapshot -> "snapshot $snapshot is not the slot's current one"
                else -> null
            }
            if (error == null) {
                mine()[name] = Slot(data!!, if (v.isNull("crc")) null else v.getString("crc"), UUID.randomUUID().toString(),
                    Instant.now().toString(), state.current().guid)
            }
            val saved = mine()[name]
            JSONObject().put("ngpProgressSaveSlot", SocialOps.payload("NgpProgressSaveSlot", error).put("updatedAt", saved?.updatedAt).put("updatedBy", saved?.updatedBy))
        },
    )

    private fun mine() = slots.getOrPut(state.currentPlayer().playerId) { linkedMapOf() }
}
