/*
 * Platform listener tied to a StartupAgent. Status reports are logged as errors with a prefix, and
 * the arrival of a user agent starts the agent's session. The delivered UserAgent is not used,
 * because the session was already built with the one from the agent manager.
 */
package app.session

import app.util.StringDecoder

import app.agent.AgentListener
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent

class StatusListener(private val owner: StartupAgent) : AgentListener {
    override fun onStatus(status: Status) {
        val msg = statusPrefix + status.toString()
        Log.error(logTag, msg)
    }

    override fun onUserAgent(userAgent: UserAgent) {
        Log.debug(logTag, userAgentLog)
        // Does nothing when doStart has not yet created the session.
        owner.session?.start()
    }

    companion object {
        private lateinit var logTag: String
        
        private lateinit var statusParamMessage: String
        private lateinit var userAgentParamMessage: String

        private lateinit var userAgentLog: String
        private lateinit var statusPrefix: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }

            userAgentParamMessage = StringDecoder.decode("")
            statusParamMessage = StringDecoder.decode("")

            logTag = StringDecoder.decode("")

            userAgentLog = StringDecoder.decode("")
            statusPrefix = StringDecoder.decode("")
        }
    }
}
