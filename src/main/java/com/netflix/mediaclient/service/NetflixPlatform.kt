package com.netflix.mediaclient.service

import app.agent.AgentListener
import app.agent.StringDecoder2

/** The running SDK: its agents and the listeners of its init result. */
interface NetflixPlatform {
    val agent: StringDecoder2

    fun addListener(listener: AgentListener)

    fun removeListener(listener: AgentListener)
}
