/* Stand-in for the retry policy of the maker's request-queue library (a Volley fork), on the served one. */
package com.netflix.android.volley;

public interface RetryPolicy extends com.android.volley.RetryPolicy {
    /** The number of retries made so far. */
    int retryCount();
}
