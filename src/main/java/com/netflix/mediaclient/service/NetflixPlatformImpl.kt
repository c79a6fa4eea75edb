/*
 * Builds the SDK's runtime. The constructor creates a fixed list of agents, wires each one to a
 * single AgentManager and links the UI layer. start then opens a client log session, listens for
 * connectivity changes and starts the agents one after another, where each agent's ready or failed
 * event starts the next. The first result that reaches notifyInitResult is kept and passed to
 * every listener, including ones that register later.
 */
package com.netflix.mediaclient.service

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import app.agent.AgentListener
import app.agent.AgentManager
import app.agent.AgentRegistry
import app.agent.AgentStatusHandler
import app.agent.BaseAgent
import app.agent.DebugReport
import app.agent.PlatformContextHolder
import app.agent.PlatformTickReceiver
import app.agent.StartupAgent
import app.auth2.SessionTracker
import app.config.AppConfig
import app.drm.WidevineEsnProvider
import app.drm.error.DrmErrorReporter
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import deviceinfo.DeviceInfoAgent
import kotlinx.coroutines.Dispatchers
import reporting.ErrorEventLoggerImpl
import app.diagnostics.ClientLogInit
import app.diagnostics.NetworkContextUpdater
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.impl.SdkUICLImpl
import com.netflix.mediaclient.ui.impl.SdkUiImpl
import com.netflix.nfgsdk.internal.GameAppContext
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Creates every agent, registers them, starts them in dependency order and reports the init result. */
class NetflixPlatformImpl(val gameAppContext: GameAppContext) : NetflixPlatform {
    val startTime = System.currentTimeMillis()
    val handler = Handler(Looper.getMainLooper())
    val delayedRunnable = Runnable { NetworkContextUpdater.updateNetworkContext(gameAppContext.applicationContext) }
    val agentRegistry: AgentRegistry
    override val agent: AgentManager
    val agentManager: AgentManager
        get() = agent
    /**
     * Copy-on-write, so listeners may be added or removed while a result is being delivered.
     */
    private val listeners = CopyOnWriteArrayList<AgentListener>()
    /**
     * Null until the first result arrives; after that it never changes.
     */
    var initStatus: Status? = null
        private set

    init {
        // Each new platform gets a fresh play-session id, replacing the one the provider started
        // with.
        NetflixPlatformProvider.gamePlaySessionId = UUID.randomUUID().toString()
        PlatformContextHolder.setPlatformContext(gameAppContext)
        // Must be set before the last step of this block, which reads it with a non-null
        // assertion.
        gameAppContext.sdkUiApi = SdkUiImpl(gameAppContext, SdkUICLImpl)
        // Agent names are emptied strings, so no agent can name another as a dependency: the
        // list below is their dependency order, each starts once the one before it is done,
        // and lookups go by type.
        val drmErrorReporter = DrmErrorReporter(gameAppContext.applicationContext, ErrorEventLoggerImpl())
        val agents: List<Agent> = listOf(
            DeviceInfoAgent(gameAppContext, emptyList(), Dispatchers.IO, Dispatchers.Default),
            WidevineEsnProvider(gameAppContext, emptyList(), drmErrorReporter, Dispatchers.Default),
            MslLicenseAgent(gameAppContext, drmErrorReporter, emptyList()),
            VolleyAgent(gameAppContext, emptyList(), AppConfig()),
            UserAgent(gameAppContext, emptyList()),
            SessionTracker(gameAppContext, emptyList()),
            app.session.StartupAgent(gameAppContext, emptyList()),
            StartupAgent(gameAppContext, emptyList()),
        )
        agentRegistry = AgentRegistry(agents, agents)
        agent = AgentManager(gameAppContext, agents)
        // Every listed agent must be a BaseAgent, and each one gets the manager before anything is
        // started.
        agents.forEach { (it as BaseAgent).manager = agent }
        (agent.getAgent(StartupAgent::class.java) as StartupAgent).notificationManager.value.gamesMenuButtonInfoProvider =
            gameAppContext.sdkUiApi!!.getGamesMenuButtonInfoProvider()
    }

    fun start() {
        ClientLogInit.startLogSession(gameAppContext.applicationContext)
        @Suppress("DEPRECATION")
        gameAppContext.applicationContext.registerReceiver(
            PlatformTickReceiver(this), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        // One status handler is shared by the whole chain, which starts at the first agent.
        startInOrder(0, AgentStatusHandler(this))
    }

    /** Starts the agent at index, and the next one once it has a final status (the handler may have started it already). */
    private fun startInOrder(index: Int, statusHandler: AgentStatusHandler) {
        // An index past the end stops the chain; for example, with the eight agents above, index 8
        // returns here.
        val agent = agentRegistry.orderedAgents.getOrNull(index) as BaseAgent? ?: return
        // Skips agents that are already started, so none is started twice.
        if (!agent.isInitCalled()) {
            agent.start(statusHandler)
        }
        // Ready and failed both move on, so one failed agent never stops the agents after it.
        agent.addListener(object : AgentReadyListener {
            override fun onReady(agent: Agent) = startInOrder(index + 1, statusHandler)

            override fun onFailed() = startInOrder(index + 1, statusHandler)
        })
    }

    /**
     * Synchronized together with the check below, so that if results race, one status wins and
     * listeners hear it once.
     */
    @Synchronized
    fun notifyInitResult(status: Status, failedAgent: Agent?) {
        if (initStatus != null) {
            return
        }
        initStatus = status
        // Only errors go to the debug report.
        if (status.isError) {
            DebugReport.reportStatus(gameAppContext.applicationContext, status)
        }
        listeners.forEach { tell(it, status) }
    }

    private fun tell(listener: AgentListener, status: Status) {
        // On success with a user agent, listeners get the agent itself; on an error, or with no
        // user agent, they get the status.
        val userAgent = agent.getAgent(UserAgent::class.java) as UserAgent?
        if (status.isError || userAgent == null) listener.onStatus(status) else listener.onUserAgent(userAgent)
    }

    override fun addListener(listener: AgentListener) {
        listeners.add(listener)
        // A listener that registers after the result is told at once, on the calling thread.
        initStatus?.let { tell(listener, it) }
    }

    override fun removeListener(listener: AgentListener) {
        listeners.remove(listener)
    }
}
