/*
 * Appends the value, written as "null" when it is null, then the end character, and returns the
 * builder's whole text.
 */
package util

/** Ends a toString() text: appends the last value and the closing character. */
object ToStringHelper {
    @JvmStatic
    fun appendValue(builder: StringBuilder, value: String?, end: Char): String =
        builder.append(value).append(end).toString()
}
