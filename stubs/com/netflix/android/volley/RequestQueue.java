/*
 * Stand-in for the request queue of the maker's request-queue library (a Volley fork). Its fields are the
 * fork's: d cache queue, e network queue, f cache, g network, h delivery, i network dispatchers, j cache
 * dispatcher, k dispatcher factory, l thread name prefix. The owner starts the dispatchers (served Volley
 * classes); a(request) queues a request for them.
 */
package com.netflix.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final int NETWORK_THREADS = 4;

    public final PriorityBlockingQueue<com.android.volley.Request<?>> d = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<com.android.volley.Request<?>> e = new PriorityBlockingQueue<>();
    public final Cache f;
    public final Network g;
    public final ResponseDelivery h;
    public final INetworkDispatcher[] i;
    public CacheDispatcher j;
    public final INetworkDispatcher.Factory k;
    public String l;
    private final AtomicInteger sequence = new AtomicInteger();

    public RequestQueue(Cache cache, Network network, ResponseDelivery delivery, INetworkDispatcher.Factory factory) {
        this.f = cache;
        this.g = network;
        this.h = delivery;
        this.k = factory;
        this.i = new INetworkDispatcher[NETWORK_THREADS];
    }

    public <T> Request<T> a(Request<T> request) {
        request.setSequence(sequence.incrementAndGet());
        request.addMarker("add-to-queue");
        if (request.shouldCache()) {
            d.add(request);
        } else {
            e.add(request);
        }
        return request;
    }
}
