/*
 * Wraps a JSONObject as a Descriptor whose identity is a single string. The constructor flattens
 * the JSON into nested maps and lists, then joins the top-level entries in sorted key order into
 * flatKey. equals, hashCode and toString all rely on flatKey alone, so two objects whose top-level
 * keys arrive in a different order produce the same key.
 */
package app.config

import app.subscription.Descriptor
import com.unity3d.player.UnityPlayerActivity
import org.json.JSONArray
import org.json.JSONObject

class JsonPayload(val json: JSONObject) : Descriptor {
    /**
     * Computed once in init from the JSON as it was at construction; later changes to json do not
     * update it, so equality reflects the object as it was built.
     */
    val flatKey: String

    init {
        this.flatKey = joinEntries(flatten(json))
    }

    fun joinEntries(node: Map<String, Any?>): String {
        // toSortedMap orders keys by natural String order. For keys b and a, the output is the
        // prefix, the a entry, the separator, the b entry, then a closing parenthesis, with each
        // entry rendered by EntryStringifier.
        return node.toSortedMap().entries.joinToString(
            separator = sepEntries,
            prefix = UnityPlayerActivity.adjustValue("46"),
            postfix = ")",
            transform = EntryStringifier(this)
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as JsonPayload
        // Compares flatKey only, the same value hashCode uses, so equal payloads always hash
        // alike.
        return flatKey == other.flatKey
    }

    override fun hashCode(): Int {
        return flatKey.hashCode()
    }

    override fun toString(): String {
        return with(StringBuilder(prefixString)) {
            append(flatKey)
            append(')')
            toString()
        }
    }

    companion object {
        private lateinit var paramNameJson: String
        private lateinit var sepEntries: String
        private lateinit var prefixString: String
        private lateinit var msgNotNullOther: String
        private lateinit var exprKeys: String
        private lateinit var exprEntries: String

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            paramNameJson = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("05003A1820"))
            exprKeys = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("18042F1E6D7E485557"))
            msgNotNullOther = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("1D143A01653307151029266E2922692332342E632B3F7E203636633B3F383579331B11144C1202326C06061A1E0B1112591610101E021D131A191C0E530F0F0B0121272F520739361F7B29203B2B6E03392038013D22002500373E3E2B1D2A362026141211"))
            sepEntries = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("5F41"))
            prefixString = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("3D13221E1531141A1323262B393403333C29132E2F3C76"))
            exprEntries = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("4F0633196835080F0C2F373D756F676E7D6E"))
        }

        // Turns a JSON tree into nested maps; arrays become lists, JSON null becomes null.
        @JvmStatic
        fun flatten(msg: JSONObject): LinkedHashMap<String, Any?> {
            // The LinkedHashMap keeps the order in which keys() yields the keys, and each value is
            // converted recursively, so nested objects come out as maps.
            return msg.keys().asSequence().associateTo(LinkedHashMap<String, Any?>()) { key ->
                val item = when (val raw = msg.get(key)) {
                    is JSONArray -> {
                        // Array elements are keyed by index string so the array can reuse the
                        // object path. For example, [true, 5] becomes a temporary object with keys
                        // "0" and "1", and its flattened values become the list; list order
                        // follows that object's key order.
                        val objData = mutableMapOf<String, Any?>()
                        for (i in 0 until raw.length()) {
                            objData[i.toString()] = raw.get(i)
                        }
                        flatten(
                            JSONObject(objData as Map<Any?, Any?>)
                        ).values.toList()
                    }

                    is JSONObject -> {
                        flatten(raw)
                    }

                    // Matched by equality with JSONObject.NULL, so a JSON null becomes a Kotlin
                    // null under its key rather than removing the key.
                    JSONObject.NULL -> {
                        null
                    }

                    else -> {
                        raw
                    }
                }
                key to item
            }
        }
    }
}
