/*
 * Supplies the request queue with its network dispatchers. Each create call builds a new
 * NetworkDispatcher over the queue, network, cache and delivery it is given, under the thread name
 * passed in.
 */
package app.config

import com.android.volley.Cache
import com.android.volley.Network
import com.android.volley.Request
import com.android.volley.ResponseDelivery
import com.netflix.android.volley.INetworkDispatcher
import com.netflix.android.volley.NetworkDispatcher
import java.util.concurrent.BlockingQueue

/** Makes the request queue's network dispatcher threads. */
class NetworkDispatcherFactory : INetworkDispatcher.Factory {
    /**
     * The factory keeps no state, so each call returns a separate dispatcher.
     */
    override fun create(queue: BlockingQueue<Request<*>>, network: Network, cache: Cache, delivery: ResponseDelivery, name: String): INetworkDispatcher =
        NetworkDispatcher(queue, network, cache, delivery, name)
}
