/*
 * Extends JSONArray with an items list. Its size and reads go straight to the array, and add
 * appends to it after unwrapping a HeaderData to its JSONObject. The copy constructor appends
 * every element of an existing array one by one.
 */
package app.json

import org.json.JSONArray
import org.json.JSONObject

/** A JSON array of a stored message-security state; items added are written through to the array. */
class JsonArray() : JSONArray() {
    constructor(source: JSONArray) : this() {
        for (i in 0 until source.length()) put(source.get(i))
    }

    @JvmField
    val items: MutableList<Any?> = object : java.util.AbstractList<Any?>() {
        override val size: Int get() = length()
        override fun get(index: Int): Any? = this@JsonArray.get(index)
        override fun add(element: Any?): Boolean {
            put(if (element is HeaderData) element.json else element)
            return true
        }
    }

    fun getObject(index: Int): HeaderData = HeaderData(getJSONObject(index))
}
