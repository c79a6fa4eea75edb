/*
 * Rebuilds a FlaggedStatusException from a Bundle: the stored int is matched against StatusCode
 * values, and a message, when present, is copied and marks the status flagged.
 */
package com.netflix.mediaclient.util

import android.os.Bundle
import app.lifecycle.FlaggedStatusException
import app.util.StringDecoder
import com.netflix.mediaclient.StatusCode

/** Reads back the status that a UI flow put in a screen's extras. */
object StatusInfoUtils {
    private val statusCodeKey = StringDecoder.decode("")
    private val messageKey = StringDecoder.decode("")

    /** The status of the extras; without a code there, the status of the given code. */
    @JvmStatic
    fun fromBundle(extras: Bundle, fallbackStatusCode: Int): FlaggedStatusException {
        val value = extras.getInt(statusCodeKey, fallbackStatusCode)
        // An int that matches no entry's value, including the fallback, becomes UNSPECIFIED_ERROR
        // rather than throwing.
        val statusCode = StatusCode.entries.firstOrNull { it.value == value } ?: StatusCode.UNSPECIFIED_ERROR
        return FlaggedStatusException(statusCode).apply {
            // Without a message the status keeps whatever message and flag its constructor gave
            // it.
            extras.getString(messageKey)?.let {
                message = it
                flagged = true
            }
        }
    }
}
