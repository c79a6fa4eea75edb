/*
 * Keeps the list of agents and lets callers look one up by class. On construction it also builds
 * an ActivityLifecycleTracker, creates the store API bound to this manager, and starts a
 * background HandlerThread. It then registers the tracker for activity lifecycle callbacks on the
 * Application.
 */
package app.agent

import android.app.Application
import android.os.HandlerThread
import app.lifecycle.ActivityLifecycleTracker
import com.netflix.mediaclient.service.Agent
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi

class AgentManager(context: PlatformClientContext, private val agents: List<Agent>) :
    AgentManagerApi {
    /**
     * Keyed by each agent's name. With associateBy, the last agent wins when two agents share a
     * name.
     */
    private val agentsByName: MutableMap<String, Agent>
    val activityCallbacks: ActivityLifecycleTracker
    val storeApi: NgpStoreApi
    val handlerThread: HandlerThread

    /**
     * Linear scan in list order that returns the first instance of the class, so a subclass
     * instance also matches. Returns null when nothing matches.
     */
    fun getAgent(agentClass: Class<*>): Agent? {
        for (agent in agents) {
            if (agentClass.isInstance(agent)) {
                return agent
            }
        }

        return null
    }

    /**
     * lifecycleTracker, lifecycleObserver and callbacks all return the same tracker instance.
     */
    val lifecycleTracker: ActivityLifecycleTracker
        get() = activityCallbacks

    val lifecycleObserver: ActivityLifecycleTracker
        get() = activityCallbacks

    val callbacks: ActivityLifecycleTracker
        get() {
            return activityCallbacks
        }

    companion object;

    /**
     * context.context must be an Application, otherwise the cast in the final registration step
     * throws ClassCastException.
     */
    init {
        this.agentsByName = agents.associateBy { it.getAgentName() }.toMutableMap()
        this.activityCallbacks = ActivityLifecycleTracker(context)
        // Receives this manager while construction is still running, so handlerThread is not yet
        // assigned at this point.
        storeApi = NgpStoreApi.createNgpStoreApi(context, this)
        handlerThread = HandlerThread(ThrowableCallback.decodeString(""))
        // A HandlerThread has no Looper until start() runs.
        handlerThread.start()
        (context.context as Application).registerActivityLifecycleCallbacks(this.lifecycleObserver)
    }
}
