/*
 * Either callback ends the wait: onReady passes the agent, onFailed passes nothing.
 */
package com.netflix.mediaclient.service

/** Told once an agent has reached its final status. */
interface AgentReadyListener {
    fun onReady(agent: Agent)

    fun onFailed()
}
