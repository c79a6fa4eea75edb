/*
 * Base agent holding the platform context and a socket listener created with the agent. Its
 * session and message hub stay null until a subclass fills them in, as StartupAgent does in
 * doStart.
 */
package app.session

import app.util.StringDecoder

import app.agent.BaseAgent
import app.config.MessageHub
import com.netflix.nfgsdk.internal.PlatformClientContext

abstract class PlatformAgent(
    val platformContext: PlatformClientContext,
    dependencies: List<String>
) : BaseAgent(platformContext, dependencies), PushSocketAgent {
    /**
     * Created once per agent and later handed to both the session and the hub.
     */
    val socketListener: SocketListener = SocketListener()
    var session: ReconnectingWebSocket? = null
    var hub: MessageHub? = null

    companion object {
        private lateinit var contextMessage: String
        private lateinit var listMessage: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }

            contextMessage = StringDecoder.decode("")

            listMessage = StringDecoder.decode("")
        }
    }
}
