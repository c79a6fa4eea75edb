/*
 * A process-wide holder for the running platform and the play-session id. It also gives callback
 * and suspend ways to wait until one of the platform's agents reaches a final status.
 */
package com.netflix.mediaclient.service

import com.netflix.games.NetflixGames
import com.netflix.nfgsdk.internal.GameAppContext
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Reaches the running platform from anywhere in the SDK. */
object NetflixPlatformProvider {
    /**
     * Null until a platform is assigned; every lookup below treats null as no platform.
     */
    @JvmField
    var netflixPlatform: NetflixPlatformImpl? = null

    /** Names this run of the game in the client log; set anew when a platform is created. */
    @JvmField
    var gamePlaySessionId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun getNetflixPlatform(): NetflixPlatformImpl? = netflixPlatform

    /** The running platform, or the SDK started for the given context. */
    @JvmStatic
    fun getOrCreateNetflixPlatform(context: GameAppContext): NetflixPlatformImpl =
        netflixPlatform ?: NetflixGames.initialize(context.applicationContext).platform

    @JvmStatic
    fun getGamePlaySessionId(): String = gamePlaySessionId

    /** The platform's agent of that type once it has a final status; null when there is none or it failed. */
    suspend fun <T> waitForAgent(agentClass: Class<T>): T? = suspendCoroutine { cont ->
        registerAgentReadyListener(agentClass, object : AgentReadyListener {
            // The agent is cast to the requested class before resuming.
            override fun onReady(agent: Agent) = cont.resume(agentClass.cast(agent))
            // A failed agent resumes the caller with null rather than throwing.
            override fun onFailed() = cont.resume(null)
        })
    }

    /** Tells the listener once the platform's agent of that type has a final status. */
    @JvmStatic
    fun registerAgentReadyListener(agentClass: Class<*>, listener: AgentReadyListener) {
        // With no platform, or no agent of that type, the listener hears onFailed straight away,
        // on the calling thread.
        val agent = netflixPlatform?.agentManager?.getAgent(agentClass)
        if (agent == null) listener.onFailed() else agent.addListener(listener)
    }
}
