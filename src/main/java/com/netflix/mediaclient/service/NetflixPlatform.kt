/*
 * The platform exposes its agent manager and lets callers subscribe to, and unsubscribe from, the
 * init result.
 */
package com.netflix.mediaclient.service

import app.agent.AgentListener
import app.agent.AgentManagerApi

/** The running SDK: its agents and the listeners of its init result. */
interface NetflixPlatform {
    val agent: AgentManagerApi

    fun addListener(listener: AgentListener)

    fun removeListener(listener: AgentListener)
}
