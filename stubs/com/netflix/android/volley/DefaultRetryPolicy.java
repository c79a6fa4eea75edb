/*
 * Stand-in for the default retry policy of the maker's request-queue library (a Volley fork): the served
 * com.android.volley.DefaultRetryPolicy with the served default number of retries.
 */
package com.netflix.android.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy implements RetryPolicy {
    public DefaultRetryPolicy(int initialTimeoutMs, float backoffMultiplier) {
        super(initialTimeoutMs, DEFAULT_MAX_RETRIES, backoffMultiplier);
    }

    @Override
    public int retryCount() {
        return getCurrentRetryCount();
    }
}
