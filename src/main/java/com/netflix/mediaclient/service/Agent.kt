/*
 * An agent names itself and the agents it waits for, takes ready listeners, and reports whether it
 * has started and is ready.
 */
package com.netflix.mediaclient.service

/** A part of the platform that is started once, after the agents it depends on, and then reports its status. */
interface Agent {
    fun getAgentName(): String

    fun getDependencies(): List<String>

    fun addDependencyResolved(name: String): Boolean

    fun addListener(listener: AgentReadyListener)

    fun isInitCalled(): Boolean

    fun isReady(): Boolean
}
