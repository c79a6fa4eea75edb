/*
 * Turns an encoded string back into text by XORing each char with a key table that is built on the
 * first call and shared by later ones.
 */
package app.achievements

object TextCipher {
    var keyTable: CharArray? = null

    // Decodes an obfuscated string with a generated key table
    fun decrypt (enc: String):String {
        if (keyTable == null) {
            keyTable = CharArray(Short.MAX_VALUE.toInt())
            var a: Int = 3
            for (i in keyTable!!.indices) {
                // Each entry depends on the previous one, and the modulo keeps every entry in
                // 0..62.
                a = (a xor i) + a + 74
                a %= 63
                keyTable!![i] = a.toChar()
            }
        }

        val encc = enc.toCharArray()
        val old = CharArray(enc.length)
        for (i in old.indices) {
            old[i] = ((encc[i].code xor keyTable!![i].code) + old[i].code).toChar()
        }
        return String(old)
    }
}
