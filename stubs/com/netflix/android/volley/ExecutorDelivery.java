/* Stand-in for the maker's request-queue library (a Volley fork): the served response delivery. */
package com.netflix.android.volley;

import android.os.Handler;

public class ExecutorDelivery extends com.android.volley.ExecutorDelivery {
    public ExecutorDelivery(Handler handler) {
        super(handler);
    }
}
