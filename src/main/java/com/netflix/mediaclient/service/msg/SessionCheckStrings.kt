/*
 * Decodes text with a key table that is built on the first call and kept for all later calls.
 * illegalStateMessage is filled from it when the object is first used, and again through
 * initStrings.
 */
package com.netflix.mediaclient.service.msg

internal object SessionCheckStrings {
    var xorKeyTable: CharArray? = null
    var illegalStateMessage: String = ""

    /**
     * Decodes an obfuscated string by XOR-ing each char with a lazily built key table.
     */
    fun decodeText(encrypted: String): String {
        var cachedKey: CharArray? = xorKeyTable
        // The table is built only once, on the first call, and is shared by every later call.
        if (cachedKey == null) {
            cachedKey = CharArray(32767)
            xorKeyTable = cachedKey
            var acc = 3
            for (i in cachedKey.indices) {
                acc = (acc + (acc xor i) + 86) % 63
                cachedKey[i] = acc.toChar()
            }
        }
        // The output has exactly the input's length, one char for each input char.
        val result = CharArray(encrypted.length)
        val encryptedChars = encrypted.toCharArray()
        for (j in encrypted.indices) {
            // Each char is the input char XOR the key char at the same index; result starts
            // zeroed, so the addition adds nothing.
            result[j] = (result[j].code + (encryptedChars[j].code xor cachedKey[j].code)).toChar()
        }
        return String(result)
    }

    fun initStrings(reinit: Boolean) {
        if (reinit) {
            initStrings(false)
        }
        illegalStateMessage = decodeText("")
    }

    init {
        initStrings(false)
    }
}
