/*
 * Stand-in for the response class of the maker's request-queue library (a Volley fork): the parsed result
 * or the error of a request; Request hands it on to the served com.android.volley.Response.
 */
package com.netflix.android.volley;

import com.android.volley.Cache;

public class Response<T> {
    public final T a;
    public final Cache.Entry b;
    public final VolleyError c;

    public Response(T result, Cache.Entry cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    public Response(VolleyError error) {
        this.a = null;
        this.b = null;
        this.c = error;
    }
}
