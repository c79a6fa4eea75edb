/*
 * Replays the MSL requests that VolleyAgent parked while its session holder was not ready.
 * VolleyAgent registers this listener on that SessionHolder in doStart. When the holder reports
 * ready, the parked requests are drained and resubmitted. When it fails, they are discarded.
 */
package app.volley

import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import com.unity3d.player.UnityPlayerActivity

/**
 * Holds the VolleyAgent whose pendingRequests list it empties. The Agent passed to onReady is not
 * used; only the constructor's agent is.
 */
class PendingRequestListener(val agent: VolleyAgent) : AgentReadyListener {
    companion object {
        private lateinit var agentParamName: String
        private lateinit var pendingListName: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(again: Boolean) {
            if (again) {
                initStrings(false)
            }
            agentParamName = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("11010B1409"))
            pendingListName = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("11050D1F0E105D12163B05242A2C2F213B1A303D253A1D3A1470377A6B75787F"))
        }
    }

    override fun onFailed() {
        val list = agent.pendingRequests
        // pendingRequests is a Collections.synchronizedList, which locks on itself, so holding the
        // list here keeps submitRequest from adding to it during the clear.
        synchronized(list) {
            agent.pendingRequests.clear()
        }
    }

    override fun onReady(agent: Agent) {
        val list = this.agent.pendingRequests
        val volleyAgent = this.agent
        // Taken out of the list first: a request that is parked again goes back into it.
        val requests = synchronized(list) { ArrayList(list).also { list.clear() } }.iterator()
        while (true) {
            if (!requests.hasNext()) {
                return
            }
            // submitRequest is synchronized on the VolleyAgent, so replays run one at a time; a
            // request that still cannot be sent is parked again in the list emptied above.
            volleyAgent.submitRequest(requests.next())
        }
    }
}
