/*
 * Delivers one message to a session's event flow and, when that message carries a topic, then
 * tells the MessageHub to remove that topic.
 */
package app.config

import app.subscription.Message
import app.subscription.TopicHolder
import com.unity3d.player.UnityPlayerActivity

class SignalHandler(
    private val session: FlowSession,
    private val signal: Message,
    private val manager: MessageHub
) {
    suspend operator fun invoke() {
        session.events.emit(signal)
        // The emit finishes before the removal, so the message has been handed to the session's
        // flow before the hub drops its topic.
        if (signal is TopicHolder) {
            val topic = signal.getTopic()
            manager.remove(topic)
        }
    }

    companion object {
        private lateinit var msgBadState: String

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            msgBadState = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("10003A016524095B5934373D3E2A2C6773253F2530223B6E7E312023253F3C7E6715080504510E303007161A11091D"))
        }
    }
}
