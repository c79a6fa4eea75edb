package com.netflix.games.storage.blobs

data class DeletePlayerBlobResult(val conflict: Conflict?)

var decodeTable: CharArray? = null

// Builds the key table once, then XORs each character with the matching table entry.
fun String.decodeString(): String {
    var table = decodeTable
    if (table == null) {
        table = CharArray(32767)
        decodeTable = table
        var value = 3
        for (i in 0 until 32767) {
            value = (value + (value xor i) + 69) % 63
            table[i] = value.toChar()
        }
    }

    val result = CharArray(length)
    val chars = toCharArray()
    for (i in 0 until length) {
        result[i] = (chars[i].code xor table[i].code).toChar()
    }
    return String(result)
}
