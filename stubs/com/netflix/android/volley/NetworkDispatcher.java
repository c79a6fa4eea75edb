/* Stand-in for the maker's request-queue library (a Volley fork): the served network dispatcher, named. */
package com.netflix.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;
import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends com.android.volley.NetworkDispatcher implements INetworkDispatcher {
    public NetworkDispatcher(BlockingQueue<com.android.volley.Request<?>> queue, Network network, Cache cache,
                             ResponseDelivery delivery, String name) {
        super(queue, network, cache, delivery);
        setName(name);
    }

    @Override
    public void a() {
        quit();
    }
}
