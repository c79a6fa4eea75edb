/*
 * Base for agents that start once, depend on other agents by name, and report a Status to a
 * callback and to listeners. start() records the callback and launches AgentStartCoroutine, which
 * calls doStart and sets an error status if it throws. updateStatus stores the status, posts the
 * callback on the main dispatcher, and flushes pendingListeners. addListener answers at once when
 * the status is already final. Methods marked @Synchronized share the agent's monitor, while
 * pendingListeners is guarded by its own monitor.
 */
package app.agent

import android.content.Context
import app.errors.ErrorHandler
import app.errors.ErrorHandlerHolder
import app.volley.RequestQueueAgent
import app.volley.VolleyAgent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * The default context holds no Job, so coroutines launched here have no shared parent to cancel
 * them.
 */
abstract class BaseAgent @JvmOverloads constructor(val clientContext: PlatformClientContext,

                  private val dependencies: List<String>, override val coroutineContext: CoroutineContext =
                      Dispatchers.Default) : Agent,

    CoroutineScope {
    /**
     * Stays 0 until AgentStartCoroutine sets it just before doStart.
     */
    var startTimeMillis: Long = 0
    /**
     * Null until the first updateStatus; while it is null, isReady and hasFailed both return
     * false.
     */
    private var status: Status? = null
    private var initCalled: Boolean = false
    private var initCallback: AgentStatusCallback? = null
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException;
     * getGraphQLRepository also requires it to be an AgentManager.
     */
    open lateinit var manager: AgentManagerApi
    val breadcrumbs: ErrorHandler = ErrorHandlerHolder.get()
    private val context: Context
    val packageName: String
    /**
     * associateWith collapses duplicate names in dependencies into a single key.
     */
    private val dependencyResolved: MutableMap<String, Boolean>
    val pendingListeners = ArrayList<AgentReadyListener>()
    private val mandatory : Boolean = true

    init {
        // Every dependency starts out unresolved
        this.dependencyResolved = dependencies.associateWith { false }.toMutableMap()

        this.context = clientContext.context
        this.packageName = this.context.getPackageName()
    }

    @Throws(KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
        NoSuchProviderException::class, JSONException::class)
    /**
     * Any throwable from here is caught by AgentStartCoroutine and becomes AGENT_INIT_FAILED.
     */
    abstract fun doStart()

    @Synchronized
    fun updateStatus(newStatus: Status) {
        status = newStatus
        val elapsedTimeMillis = System.currentTimeMillis() - this.startTimeMillis
        // Negative status codes mark a failure
        if (newStatus.statusCode.value < 0) {
            val msg = StringBuilder(ThrowableCallback.decodeString("")).append(this.getAgentName())
                .append(ThrowableCallback.decodeString("")).append(newStatus.statusCode.name).toString()
            Log.c(ThrowableCallback.decodeString(""), msg)
            Log.a(ThrowableCallback.decodeString(""), ThrowableCallback.decodeString(""))
        }

        Log.a(ThrowableCallback.decodeString(""),
            this.getAgentName() + ThrowableCallback.decodeString("") + newStatus.statusCode.value +
                ThrowableCallback.decodeString("") + elapsedTimeMillis)
        val callback = this.initCallback
        // No callback runs when start was given null or was never called.
        if (callback != null) {
            launch(Dispatchers.Main) {
                StatusNotifyCoroutine(callback, this@BaseAgent, newStatus).run()
            }
        }

        // Listeners that were waiting for a final status are told now
        synchronized(this.pendingListeners) {
            for (listener in this.pendingListeners) {
                // A status that is neither success nor error, with listeners pending, throws
                // IllegalArgumentException here. By then the status is stored and the callback
                // launched, and the list is left uncleared.
                if (this.isReady()) {
                    launch(Dispatchers.Main) {
                        ListenerReadyCoroutine(listener, this@BaseAgent).run()
                    }
                } else {
                    if (!this.hasFailed()) {
                        throw IllegalArgumentException(ThrowableCallback.decodeString(""))
                    }

                    launch(Dispatchers.Main) {
                        NotifyFailedCoroutine(listener).run()
                    }
                }
            }

            // Cleared after the loop, so each pending listener is notified once by this call.
            this.pendingListeners.clear()
        }
    }

    @Synchronized
    fun start(callback: AgentStatusCallback?) {
        val msg = StringBuilder(ThrowableCallback.decodeString("")).append(this.getAgentName()).toString()
        Log.a(ThrowableCallback.decodeString(""), msg)
        if (this.initCalled) {
            throw IllegalStateException(this.getAgentName() + ThrowableCallback.decodeString(""))
        } else {
            this.initCalled = true
            this.initCallback = callback
            launch {
                AgentStartCoroutine(this@BaseAgent).run()
            }
        }
    }

    fun isMandatory() : Boolean {
        return mandatory
    }

    @Synchronized
    final override fun addDependencyResolved(name: String): Boolean {
        if (!this.isDependency(name)) {
            val msg = name + ThrowableCallback.decodeString("") + this.getAgentName()
            throw IllegalArgumentException(msg)
        } else {
            this.dependencyResolved.put(name, true)
            return this.areAllDependenciesResolved()
        }
    }

    /**
     * Ready listeners and failed listeners are both called on the main dispatcher; any other state
     * defers the listener.
     */
    final override fun addListener(listener: AgentReadyListener) {
        if (this.isReady()) {
            launch(Dispatchers.Main) {
                ListenerReadyCoroutine(listener, this@BaseAgent).run()
            }
        } else if (!this.hasFailed()) {
            // No final status yet: handled off the main thread until one is set
            launch(Dispatchers.Default) {
                PendingListenerCoroutine(this@BaseAgent, listener).run()
            }
        } else {
            launch(Dispatchers.Main) {
                NotifyFailedCoroutine(listener).run()
            }
        }
    }

    @Synchronized
    fun areAllDependenciesResolved(): Boolean {

        if (this.dependencies.isEmpty()) {
            Log.a(ThrowableCallback.decodeString(""), ThrowableCallback.decodeString(""))
            return true
        } else {
            val msg = StringBuilder(ThrowableCallback.decodeString("")).append(this.dependencies.size)
                .append(ThrowableCallback.decodeString("")).append(this.dependencyResolved.size)
                .append(ThrowableCallback.decodeString("")).append(this.getAgentName())
                .append(ThrowableCallback.decodeString("")).append(this.hashCode()).toString()
            Log.a(ThrowableCallback.decodeString(""), msg)

            for ((key, resolved) in this.dependencyResolved) {
                val msg1 = StringBuilder(ThrowableCallback.decodeString("")).append(this.getAgentName())
                    .append(ThrowableCallback.decodeString("")).append(key)
                    .append(ThrowableCallback.decodeString("")).append(resolved).toString()
                Log.a(ThrowableCallback.decodeString(""), msg1)
            }

            for (resolved in this.dependencyResolved.values) {
                if (!resolved) {
                    val msg3 = StringBuilder(ThrowableCallback.decodeString("")).append(this.getAgentName())
                        .append(ThrowableCallback.decodeString("")).toString()
                    Log.a(ThrowableCallback.decodeString(""), msg3)
                    return false
                }
            }

            val msg2 = StringBuilder(ThrowableCallback.decodeString("")).append(this.getAgentName())
                .append(ThrowableCallback.decodeString("")).toString()
            Log.a(ThrowableCallback.decodeString(""), msg2)
            return true
        }
    }

    fun getContext(): Context {
        return this.context
    }

    @Synchronized
    fun hasFailed(): Boolean {
        // True only when a status exists and its isError is true.
        val current = this.status
        return (current?.isError) == true
    }

    final override fun getDependencies() : List<String> {
        return this.dependencies
    }

    open fun getGraphQLRepository(): GraphQLRepository? {
        // Throws IllegalStateException when no RequestQueueAgent is registered. The agent that is
        // found must also be a VolleyAgent.
        val config = (this.manager as AgentManager).getAgent(RequestQueueAgent::class.java) as RequestQueueAgent?
        if (config == null) {
            throw IllegalStateException(ThrowableCallback.decodeString(""))
        } else {
            return (config as VolleyAgent).getGraphQLRepository()
        }
    }

    /**
     * Null and the agent's own name (compared ignoring case) are never dependencies; other names
     * must match exactly, case included.
     */
    fun isDependency(name: String?): Boolean {
        if (name == null) {
            return false
        } else if (name.equals(this.getAgentName(), true)) {
            return false
        } else {
            return this.dependencies.any { it == name }
        }
    }

    final override fun isInitCalled(): Boolean {
        return this.initCalled
    }

    @Synchronized
    final override fun isReady(): Boolean {
        val current = this.status
        return (current?.isSuccess) == true
    }

    companion object
}
