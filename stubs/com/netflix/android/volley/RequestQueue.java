/*
 * Stand-in for the request queue of the maker's request-queue library (a Volley fork). The owner starts
 * the dispatchers (served Volley classes); a(request) queues a request for them.
 */
package com.netflix.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final int NETWORK_THREADS = 4;

    public final PriorityBlockingQueue<com.android.volley.Request<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<com.android.volley.Request<?>> networkQueue = new PriorityBlockingQueue<>();
    public final Cache cache;
    public final Network network;
    public final ResponseDelivery delivery;
    public final INetworkDispatcher[] networkDispatchers;
    public CacheDispatcher cacheDispatcher;
    public final INetworkDispatcher.Factory dispatcherFactory;
    public String threadNamePrefix;
    private final AtomicInteger sequence = new AtomicInteger();

    public RequestQueue(Cache cache, Network network, ResponseDelivery delivery, INetworkDispatcher.Factory factory) {
        this.cache = cache;
        this.network = network;
        this.delivery = delivery;
        this.dispatcherFactory = factory;
        this.networkDispatchers = new INetworkDispatcher[NETWORK_THREADS];
    }

    /**
     * Unlike Volley's add, this neither gives the request its queue nor records it among the
     * queue's current requests; only the choice of cache or network queue by shouldCache matches
     * Volley.
     */
    public <T> Request<T> a(Request<T> request) {
        request.setSequence(sequence.incrementAndGet());
        request.addMarker("add-to-queue");
        if (request.shouldCache()) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
        return request;
    }
}
