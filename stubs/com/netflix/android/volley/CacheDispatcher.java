/*
 * Stand-in for the cache dispatcher of the maker's request-queue library (a Volley fork): the served
 * com.android.volley.CacheDispatcher; setting quitOnInterrupt and interrupting it stops it, as quit() does.
 */
package com.netflix.android.volley;

import com.android.volley.Cache;
import com.android.volley.ResponseDelivery;
import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends com.android.volley.CacheDispatcher {
    /** Set before interrupt() to stop the dispatcher. */
    public volatile boolean quitOnInterrupt;

    public CacheDispatcher(BlockingQueue<com.android.volley.Request<?>> cacheQueue,
                           BlockingQueue<com.android.volley.Request<?>> networkQueue, Cache cache, ResponseDelivery delivery) {
        super(cacheQueue, networkQueue, cache, delivery);
    }

    @Override
    public void interrupt() {
        if (quitOnInterrupt) {
            quitOnInterrupt = false;
            quit();
            return;
        }
        super.interrupt();
    }
}
