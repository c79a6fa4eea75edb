package com.netflix.mediaclient.service

import java.util.UUID

/** Reaches the running platform from anywhere in the SDK. */
object NetflixPlatformProvider {
    @JvmField
    var netflixPlatform: NetflixPlatformImpl? = null

    /** Names this run of the game in the client log; set anew when a platform is created. */
    @JvmField
    var gamePlaySessionId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun getNetflixPlatform(): NetflixPlatformImpl? = netflixPlatform

    @JvmStatic
    fun getGamePlaySessionId(): String = gamePlaySessionId

    /** Tells the listener once the platform's agent of that type has a final status. */
    @JvmStatic
    fun registerAgentReadyListener(agentClass: Class<*>, listener: AgentReadyListener) {
        val agent = netflixPlatform?.agentManager?.getAgent(agentClass)
        if (agent == null) listener.onFailed() else agent.addListener(listener)
    }
}
