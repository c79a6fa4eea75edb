/*
 * Stand-in for the network response of the maker's request-queue library (a Volley fork): the served
 * com.android.volley.NetworkResponse with the fork's field names a (status), b (body), c (headers).
 */
package com.netflix.android.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        super(statusCode, data, headers == null ? Collections.<String, String>emptyMap() : headers, false);
        this.a = statusCode;
        this.b = data;
        this.c = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    static NetworkResponse from(com.android.volley.NetworkResponse response) {
        if (response == null || response instanceof NetworkResponse) {
            return (NetworkResponse) response;
        }
        return new NetworkResponse(response.statusCode, response.data, response.headers);
    }
}
