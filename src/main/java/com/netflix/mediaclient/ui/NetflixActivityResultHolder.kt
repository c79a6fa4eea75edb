/*
 * Pairs a waiting flow with the screen it starts through a session key: the waiter registers a
 * deferred before it starts the screen, and the finishing screen completes and removes it.
 */
package com.netflix.mediaclient.ui

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

/** Hands the result of a screen to the UI flow that started it under its session key. */
object NetflixActivityResultHolder {
    private val pending = ConcurrentHashMap<String, CompletableDeferred<NetflixActivityResult>>()

    /** Starts the screen with the key and waits until the screen with that key gives its result. */
    suspend fun waitForNetflixActivityResult(
        netflixActivitySessionKey: String,
        startActivity: (String) -> Unit,
    ): NetflixActivityResult {
        val result = CompletableDeferred<NetflixActivityResult>()
        // Registered before the screen starts, so a screen that finishes at once still finds its
        // waiter.
        pending[netflixActivitySessionKey] = result
        try {
            startActivity(netflixActivitySessionKey)
            return result.await()
        } finally {
            // Removed on every exit, including cancellation, so a later result for this key is
            // dropped.
            pending.remove(netflixActivitySessionKey)
        }
    }

    fun setNetflixActivityResult(netflixActivitySessionKey: String?, result: NetflixActivityResult) {
        // A null or unknown key is ignored, and each key completes its waiter at most once.
        netflixActivitySessionKey?.let { pending.remove(it)?.complete(result) }
    }
}
