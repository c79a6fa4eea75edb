/*
 * Decodes strings by XORing each char with a table built once, on the first call, from a fixed
 * recurrence; xorDecode is an alias for decode.
 */
package app.util

object StringDecoder {
    private var table: CharArray? = null
    @JvmStatic fun decode(input: String): String {
        if (table == null) { val c = CharArray(0x7FFF); var p = 0x3; for (i in c.indices) { p = (p + (p xor i) + 0x34) % 63; c[i] = p.toChar() }; table = c }
        return input.toCharArray().let { a -> CharArray(a.size) { i -> (a[i].code xor table!![i].code).toChar() }.concatToString() }
    }
    @JvmStatic fun xorDecode(input: String): String = decode(input)
}
