/*
 * Responds to app lifecycle transitions for a ReconnectingWebSocket. Going to the background
 * disconnects the session unless its listener reports ready, in which case the listener only logs.
 * Coming to the foreground resets the connection state. Then, when the current profile is
 * activated and the status is neither AUTHENTICATED nor ACTIVE, it re-arms the pong timeout on the
 * session handler and connects. Neither callback reads the state argument.
 */
package app.session

import app.util.StringDecoder

import app.lifecycle.ActivityLifecycleTracker as AccountStore
import app.lifecycle.StateChangeListener
import com.netflix.mediaclient.Log

class ProviderListener(private val session: ReconnectingWebSocket) :
    StateChangeListener {
    override fun onBackground(state: AccountStore) {
        Log.debug(session.logTag, connectedMessage)

        // A ready listener keeps the socket open across backgrounding; only a listener that is not
        // ready leads to a disconnect.
        if (session.listener.isReady) {
            Log.warn(session.logTag, alreadyConnectedMessage)
        } else {
            Log.debug(session.logTag, reconnectMessage)

            session.disconnect(reconnectReason, false)
        }
    }

    override fun onForeground(state: AccountStore) {
        // The reset runs before any check, so attempts are cleared even when no connect follows.
        session.connectionState.reset()

        if (!session.userAgent.isCurrentProfileActivated) {
            Log.debug(session.logTag, unreachableMessage)
        } else {
            // An AUTHENTICATED or ACTIVE session is left as it is, so no second connect is issued.
            if (session.connectionState.isTerminal) {
                Log.debug(session.logTag, idleMessage)
            } else {
                Log.debug(session.logTag, timeoutMessage)

                // Drops any queued timeout first so that only one is pending, and the new one is
                // posted before connect is called.
                session.handler.removeCallbacks(session.timeoutRunnable)

                Log.debug(session.logTag, heartbeatMessage)

                session.handler.postDelayed(session.timeoutRunnable, session.pongTimeoutMs)
                session.connect(idleReason, false)
            }
        }
    }

    companion object {
        private lateinit var providerMessage: String
        private lateinit var alreadyConnectedMessage: String
        private lateinit var reconnectMessage: String
        private lateinit var heartbeatMessage: String

        private lateinit var unreachableMessage: String
        private lateinit var timeoutMessage: String
        private lateinit var reconnectReason: String

        private lateinit var connectedMessage: String
        private lateinit var idleMessage: String
        private lateinit var idleReason: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }

            providerMessage = StringDecoder.decode("")
            alreadyConnectedMessage = StringDecoder.decode("")
            reconnectMessage = StringDecoder.decode("")

            heartbeatMessage = StringDecoder.decode("")
            unreachableMessage = StringDecoder.decode("")
            timeoutMessage = StringDecoder.decode("")

            reconnectReason = StringDecoder.decode("")
            connectedMessage = StringDecoder.decode("")
            idleMessage = StringDecoder.decode("")
            idleReason = StringDecoder.decode("")
        }
    }
}
