/*
 * Wraps android.util.Log behind one object whose level methods all check the shared enabled flag
 * and return 0 without writing when it is false. The formatted variants build the text with
 * StringUtils.formatLocale and hand it to the plain level methods. The short-named methods only
 * forward to those. Long messages are split by logChunked. A top-level XOR helper keeps its table
 * in the package-level decodeTable.
 */
package com.netflix.mediaclient

import com.netflix.mediaclient.util.StringUtils

var decodeTable: CharArray? = null

object Log {
    @JvmField
    var enabled = true

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun disable() { enabled = false }

    // Messages longer than 4000 characters are written in 4000-character pieces.
    @JvmStatic
    fun logChunked(tag: String?, msg: String?) {
        // A null message writes nothing.
        msg ?: return
        if (msg.length > 4000) {
            // This is the index of the last chunk. A 9000-character message gives 8999/4000 = 2,
            // so the chunks are 0..4000, 4000..8000 and 8000..9000. A message of exactly 8000
            // characters gives 1, with no empty trailing chunk.
            val length = (msg.length - 1) / 4000
            for (i in 0..length) {
                val start = 4000 * i
                val end = 4000 * (i + 1)
                // The last chunk runs to the end of the message instead of past it.
                val substring = if (end >= msg.length) {
                    msg.substring(4000 * i)
                } else {
                    msg.substring(start, end)
                }
                // Every chunk is written at verbose level, so the enabled flag still applies.
                verbose(tag, substring)
            }
        } else {
            verbose(tag, msg)
        }
    }

    // Writes nothing to the log.
    @JvmStatic
    fun debug(tag: String?, msg: String?, throwable: Throwable) {
    }

    @JvmStatic
    fun stackTraceOf(tr: Throwable?): String {
        // A null throwable gives an empty string instead of an exception.
        return if (tr != null) {
            android.util.Log.getStackTraceString(tr)
        } else {
            ""
        }
    }

    @JvmStatic
    fun debug(tag: String?, msg: String): Int {
        // Returns the byte count from android.util.Log when written, otherwise 0.
        return if (enabled) {
            android.util.Log.d(tag, msg)
        } else {
            0
        }
    }

    /**
     * The text is formatted before debug checks the flag, so the formatting cost is paid even when
     * logging is off.
     */
    @JvmStatic
    fun debugFormatted(tag: String?, msg: String, vararg args: Any?): Int = debug(tag, StringUtils.formatLocale(msg, *args))

    @JvmStatic
    fun error(tag: String?, msg: String): Int = if (enabled) android.util.Log.e(tag, msg) else 0

    @JvmStatic
    fun info(tag: String?, msg: String): Int = if (enabled) android.util.Log.i(tag, msg) else 0

    @JvmStatic
    fun verbose(tag: String?, msg: String): Int = if (enabled) android.util.Log.v(tag, msg) else 0

    @JvmStatic
    fun warn(tag: String?, msg: String): Int = if (enabled) android.util.Log.w(tag, msg) else 0

    @JvmStatic
    fun error(tag: String?, msg: String?, tr: Throwable): Int = if (enabled) android.util.Log.e(tag, msg, tr) else 0

    @JvmStatic
    fun error(tag: String?, tr: Throwable, msg: String, vararg args: Any?) {
        error(tag, StringUtils.formatLocale(msg, *args), tr)
    }

    @JvmStatic
    fun verboseFormatted(tag: String?, msg: String, vararg args: Any?) {
        verbose(tag, StringUtils.formatLocale(msg, *args))
    }

    @JvmStatic
    fun errorFormatted(tag: String?, msg: String, vararg args: Any?): Int = error(tag, StringUtils.formatLocale(msg, *args))

    @JvmStatic
    fun warnFormatted(tag: String?, msg: String, vararg args: Any?) {
        warn(tag, StringUtils.formatLocale(msg, *args))
    }

    @JvmStatic
    fun infoFormatted(tag: String?, msg: String, vararg args: Any?) {
        info(tag, StringUtils.formatLocale(msg, *args))
    }

    // The same calls under the other names the callers use.
    val debugEnabled: Boolean get() = enabled
    @JvmStatic fun a(tag: String?, msg: String): Int = debug(tag, msg)
    /**
     * Goes through the vararg error overload with no arguments, so msg still passes through
     * StringUtils.formatLocale before being logged with tr.
     */
    @JvmStatic fun a(tag: String?, tr: Throwable, msg: String) = error(tag, tr, msg)
    @JvmStatic fun a(tr: Throwable?): String = stackTraceOf(tr)
    @JvmStatic fun getStackTraceString(tr: Throwable?): String = stackTraceOf(tr)
    @JvmStatic fun b(tag: String?, msg: String?, tr: Throwable): Int = error(tag, msg, tr)
    @JvmStatic fun c(tag: String?, msg: String): Int = error(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String): Int = debug(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String, vararg args: Any?): Int = debugFormatted(tag, msg, *args)
    /**
     * Resolves to the debug overload that takes a Throwable, which writes nothing, so this call
     * logs nothing even when enabled.
     */
    @JvmStatic fun d(tag: String?, tr: Throwable, msg: String, vararg args: Any?) = debug(tag, StringUtils.formatLocale(msg, *args), tr)
    @JvmStatic fun e(tag: String?, msg: String, tr: Throwable): Int = error(tag, msg, tr)
    @JvmStatic fun e(tag: String?, msg: String, vararg args: Any?): Int = errorFormatted(tag, msg, *args)
    @JvmStatic fun f(tag: String?, msg: String): Int = info(tag, msg)
    @JvmStatic fun i(tag: String?, msg: String, vararg args: Any?) = infoFormatted(tag, msg, *args)
    @JvmStatic fun v(tag: String?, msg: String): Int = verbose(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String): Int = warn(tag, msg)
    @JvmStatic fun errorWithCause(tag: String?, tr: Throwable, msg: String, vararg args: Any?) = error(tag, tr, msg, *args)
    @JvmStatic fun logThrowable(tag: String?, tr: Throwable, msg: String) = error(tag, tr, msg)
    @JvmStatic fun logThrowable(tag: String?, msg: String?, tr: Throwable): Int = error(tag, msg, tr)
    @JvmStatic fun logError(tag: String?, tr: Throwable, msg: String) = error(tag, tr, msg)
    @JvmStatic fun errorWithArgs(tag: String?, msg: String?, tr: Throwable): Int = error(tag, msg, tr)
    @JvmStatic fun infoFormat(tag: String?, msg: String, vararg args: Any?) = infoFormatted(tag, msg, *args)
    @JvmStatic fun criticalFormatted(tag: String?, msg: String, vararg args: Any?): Int = errorFormatted(tag, msg, *args)
}

// Builds the key table once, then XORs each character with the matching table entry.
fun String.decodeString(): String {
    // The table is built on first use and kept in decodeTable. Each entry is in 0..62, so only the
    // low six bits of a character change.
    var table = decodeTable
    if (table == null) {
        table = CharArray(32767)
        decodeTable = table
        var value = 3
        for (i in 0 until 32767) {
            value = (value + (value xor i) + 118) % 63
            table[i] = value.toChar()
        }
    }

    // Each index reads table[i], so the input must be at most 32767 characters. Applying the
    // function twice returns the original string.
    val chars = CharArray(this.length)
    val chars2 = this.toCharArray()
    for (i in 0 until this.length) {
        chars[i] = (chars2[i].code xor table[i].code).toChar()
    }
    return String(chars)
}
