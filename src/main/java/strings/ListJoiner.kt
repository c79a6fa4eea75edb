package strings

/** Builds the toString() texts that end with a list. */
object ListJoiner {
    /** Appends [list]'s items, comma-separated in brackets, then [close], to [builder]. */
    fun appendListAndClose(builder: StringBuilder, list: List<*>, close: Char): String =
        builder.append(list.joinToString(", ", "[", "]")).append(close).toString()
}
