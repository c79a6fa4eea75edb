// Stand-in for the client-log library, which is not served: the logger keeps what it is given in memory.
package com.netflix.cl

import com.netflix.cl.model.context.LogContext
import com.netflix.cl.model.event.Event
import com.netflix.cl.model.event.session.Session

object Logger {
    private val lock = Any()
    private val eventList = mutableListOf<Event>()
    private val contextList = mutableListOf<LogContext>()
    private val openSessions = linkedMapOf<Long, Session>()
    private val endedSessions = mutableListOf<Session>()
    private var nextSessionId = 1L
    private var platform: Platform? = null

    // Kotlin callers write Logger.INSTANCE as Java callers do.
    val INSTANCE: Logger get() = this

    val events: List<Event> get() = synchronized(lock) { eventList.toList() }
    val contexts: List<LogContext> get() = synchronized(lock) { contextList.toList() }
    val sessions: Map<Long, Session> get() = synchronized(lock) { LinkedHashMap(openSessions) }
    val finishedSessions: List<Session> get() = synchronized(lock) { endedSessions.toList() }

    @JvmStatic
    fun start(platform: Platform) {
        synchronized(lock) { this.platform = platform }
        debug("started")
    }

    @JvmStatic
    fun logEvent(event: Event) {
        synchronized(lock) { eventList.add(event) }
        debug("event $event")
    }

    // One context of each kind: a new one replaces the one of its class.
    @JvmStatic
    fun addContext(context: LogContext) {
        synchronized(lock) {
            contextList.removeAll { it.javaClass == context.javaClass }
            contextList.add(context)
        }
        debug("context $context")
    }

    @JvmStatic
    fun removeExclusiveContext(type: Class<out LogContext>) {
        synchronized(lock) { contextList.removeAll { it.javaClass == type } }
    }

    @JvmStatic
    fun startSession(session: Session): Long {
        val id = synchronized(lock) {
            val id = nextSessionId++
            openSessions[id] = session
            id
        }
        debug("session $id started: $session")
        return id
    }

    @JvmStatic
    fun endSession(id: Long) {
        val session = synchronized(lock) { openSessions.remove(id)?.also { endedSessions.add(it) } }
        debug("session $id ended: $session")
    }

    // Nothing is sent anywhere: the events stay in memory.
    @JvmStatic
    fun flush() {
        synchronized(lock) { flushCount++ }
    }

    /** How many times the log was flushed; nothing is sent, so a flush only counts. */
    var flushCount = 0
        private set

    private fun debug(message: String) {
        val localLogger = synchronized(lock) { platform }?.localLogger ?: return
        if (localLogger.isDebug()) localLogger.debug(message)
    }
}
