/*
 * Renders an entry as key=value, so a null value gives "k=null".
 */
package app.config

/** Writes one entry of a payload's flattened JSON as key=value. */
class EntryStringifier(private val payload: JsonPayload) : (Map.Entry<String, Any?>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Any?>): CharSequence = entry.key + "=" + entry.value
}
