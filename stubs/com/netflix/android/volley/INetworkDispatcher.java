/* Stand-in for the maker's request-queue library (a Volley fork): a network dispatcher thread. */
package com.netflix.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;
import java.util.concurrent.BlockingQueue;

public interface INetworkDispatcher {
    /** Stops the dispatcher. */
    void a();

    void start();

    /** Makes the network dispatchers of a queue. */
    interface Factory {
        INetworkDispatcher create(BlockingQueue<com.android.volley.Request<?>> queue, Network network, Cache cache,
                             ResponseDelivery delivery, String name);
    }
}
