/*
 * Logger whose tag the companion loads at class initialization, before the superclass constructor
 * receives it. setHandler publishes the given session as the shared
 * UserStatusCallbacks.activeSession.
 */
package app.session

import app.util.StringDecoder

import app.logging.TaggedLogger

class ServiceBinder : TaggedLogger(serviceTag) {
    companion object {
        private lateinit var serviceTag: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }
            serviceTag = StringDecoder.decode("")
        }
    }

    /**
     * Overwrites any earlier session, so the last call wins.
     */
    fun setHandler(sess: ReconnectingWebSocket) {
        UserStatusCallbacks.activeSession = sess
    }
}
