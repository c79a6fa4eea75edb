/*
 * Stand-in for the game's server (not rebuilt): what the server knows of the game a device plays.
 */
package server

import org.json.JSONObject

/** Answers DeviceInfo with the title of the game the requests come from (set by whoever starts the server). */
class DeviceInfoOps(var title: String? = null) : OperationGroup {
    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "DeviceInfo" to { _ -> JSONObject().put("deviceInfo", JSONObject().put("title", title ?: JSONObject.NULL)) },
    )
}
