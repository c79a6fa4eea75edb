/*
 * Debounces a broadcast: each tick cancels the platform's pending delayed runnable and reposts it
 * one second later.
 */
package app.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformImpl

class PlatformTickReceiver(
    private val netflixPlatformImpl: NetflixPlatformImpl
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.info(logTag, tickMessage)
        val handler = netflixPlatformImpl.handler

        val runnable = netflixPlatformImpl.delayedRunnable
        // Removing before reposting collapses a burst of ticks, so the runnable runs once, 1000 ms
        // after the last tick.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000L)
    }

    companion object {
        private val logTag: String = ThrowableCallback.decodeString("")
        private val tickMessage: String = ThrowableCallback.decodeString("")
    }
}
