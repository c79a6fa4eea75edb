/*
 * A fun interface, so Kotlin callers may pass a lambda.
 */
package app.status

import com.netflix.mediaclient.android.app.Status

/**
 * Told the status an operation ended with.
 */
fun interface StatusListener {
    fun onStatus(status: Status)
}
