/*
 * Wraps an org.json JSONObject so that stored state can be read and built through one type. put
 * unwraps a nested HeaderData to its JSONObject, and getObject and optArray wrap their results
 * back as HeaderData and JsonArray. The get methods throw on a missing key, while the opt methods
 * return null or a fallback.
 */
package app.json

import org.json.JSONObject

/** A message header of the message security layer, read as JSON. */
class HeaderData(val json: JSONObject) {
    constructor() : this(JSONObject())
    constructor(document: JsonText) : this(JSONObject(document.text))

    /** Sets a field: value first, then its name. */
    fun put(value: Any?, key: String): HeaderData {
        json.put(key, if (value is HeaderData) value.json else value)
        return this
    }

    fun optArray(key: String): JsonArray? = json.optJSONArray(key)?.let { it as? JsonArray ?: JsonArray(it) }

    val map: Map<String, Any?>
        get() = json.keys().asSequence().associateWith { json.opt(it) }

    fun getObject(key: String): HeaderData = HeaderData(json.getJSONObject(key))

    fun getInt(key: String): Int = json.getInt(key)

    fun getLong(key: String): Long = json.getLong(key)

    fun getString(key: String): String = json.getString(key)

    /**
     * A present key is read with getString. A missing key returns the given fallback, which may be
     * null.
     */
    fun optString(key: String, fallback: String?): String? = if (json.has(key)) json.getString(key) else fallback

    override fun toString(): String = json.toString()
}
