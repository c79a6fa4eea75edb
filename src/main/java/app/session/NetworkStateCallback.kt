/*
 * Reacts to Android connectivity changes for a ReconnectingWebSocket. When a network becomes
 * available, it resets the session's connection state and, if the current profile is activated,
 * re-arms the pong timeout on the session handler and connects. When the network is lost, it
 * clears the session's closedFlag and disconnects. The flag lets onAvailable act once until the
 * next onLost clears it.
 */
package app.session

import app.util.StringDecoder

import android.net.ConnectivityManager
import android.net.Network
import com.netflix.mediaclient.Log

class NetworkStateCallback(private val session: ReconnectingWebSocket) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // Repeated availability callbacks while the flag is still set are ignored, so only the
        // first one after a loss can lead to a connect.
        if (session.closedFlag) return

        session.closedFlag = true
        session.connectionState.reset()

        Log.warn(session.logTag, networkAvailableMessage)

        if (session.userAgent.isCurrentProfileActivated) {
            // Removing any pending timeout before posting keeps a single timeout runnable queued
            // instead of one per callback.
            session.handler.removeCallbacks(session.timeoutRunnable)
            Log.debug(session.logTag, heartbeatMessage)
            session.handler.postDelayed(session.timeoutRunnable, session.pongTimeoutMs)
            session.connect(connectReason, false)
        }
    }

    override fun onLost(network: Network) {
        Log.warn(session.logTag, networkLostMessage)

        // Clearing the flag lets the next onAvailable proceed.
        session.closedFlag = false

        session.disconnect(defaultReason, false)
    }

    companion object {
        private lateinit var networkAvailableMessage: String
        private lateinit var connectReason: String
        private lateinit var defaultReason: String
        private lateinit var networkMessage: String
        private lateinit var heartbeatMessage: String
        private lateinit var networkLostMessage: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }

            networkAvailableMessage = StringDecoder.decode("")
            connectReason = StringDecoder.decode("")
            defaultReason = StringDecoder.decode("")

            networkMessage = StringDecoder.decode("")
            heartbeatMessage = StringDecoder.decode("")
            networkLostMessage = StringDecoder.decode("")
        }
    }
}
