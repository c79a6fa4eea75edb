/*
 * Fetches a bitmap through an ImageRepository into a Compose produce-state value, wrapping the
 * bitmap or any thrown error in a Result. A private XOR helper with its own lazily built table
 * also sits here.
 */
package com.netflix.imageloader

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlin.Result

private var decodeTable: CharArray? = null

// Builds the key table once, then XORs each character with the matching table entry.
private fun String.decodeString(): String {
    var table = decodeTable
    if (table == null) {
        table = CharArray(32767)
        decodeTable = table
        var value = 3
        for (i in 0 until 32767) {
            value = (value + (value xor i) + 107) % 63
            table[i] = value.toChar()
        }
    }

    val result = CharArray(this.length)
    val chars = this.toCharArray()
    for (i in 0 until this.length) {
        result[i] = (chars[i].code xor table[i].code).toChar()
    }
    return String(result)
}

internal suspend fun ProduceStateScope<Result<Bitmap>?>.produceBitmap(
    url: String?,
    repository: ImageRepository,
) {
    // Cleared before the fetch so observers see null, not the previous bitmap, while the suspend
    // call runs.
    value = null
    value = try {
        if (url != null) Result.success(repository.fetchBitmap(url)) else Result.failure(IllegalArgumentException("url is null"))
    } catch (throwable: Throwable) {
        Result.failure(throwable)
    }
}
