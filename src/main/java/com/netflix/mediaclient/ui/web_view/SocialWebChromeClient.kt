/*
 * Logs web page console output at debug level under its companion logger's tag, joining message,
 * line number and source id, and returns true to mark each message as handled. The file also holds
 * the top-level decodeString, which the companion forwards to, and the table it builds once and
 * caches in stringTable.
 */
package com.netflix.mediaclient.ui.web_view

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import com.netflix.mediaclient.Log

import app.logging.TaggedLogger

class SocialWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message: String? = consoleMessage.message() + decodeString("") + consoleMessage.lineNumber() + decodeString("") + consoleMessage.sourceId()
        Log.debug(Companion.logTag, message ?: decodeString(""))
        return true
    }

    companion object : TaggedLogger(decodeString("")) {
        fun decodeString(s: String): String = com.netflix.mediaclient.ui.web_view.decodeString(s)
    }
}

/** Lookup table for [decodeString], built on first use. */
@JvmField
var stringTable: CharArray? = null

// Reverses the XOR encoding of the embedded string constants.
fun decodeString(s: String): String {
    var table = stringTable
    if (table == null) {
        table = CharArray(32767)
        stringTable = table
        var seed = 3
        for (i in 0 until 32767) {
            seed = (seed + (seed xor i) + 13) % 63
            table[i] = seed.toChar()
        }
    }
    val result = CharArray(s.length)
    val chars = s.toCharArray()
    for (i in 0 until s.length) {
        // Each result starts as a zero char, so adding stores the input char XORed with the table
        // entry at the same index.
        result[i] = result[i] + (chars[i].code xor table[i].code)
    }
    return String(result)
}
