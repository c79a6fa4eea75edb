/*
 * Stand-in for the request class of the maker's request-queue library (a fork of Volley with short member
 * names). It is a com.android.volley.Request, so the served Volley 1.2.1 dispatchers run it; the short
 * names are the hooks the subclasses override.
 */
package com.netflix.android.volley;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /** The HTTP method (Method.GET is 0). */
    public int c;
    /** The retry policy; when unset the served default applies. */
    public RetryPolicy l;

    public Request(int method) {
        super(method, null, null);
        this.c = method;
    }

    /** Resolves {@code next} against {@code url}, e.g. a redirect location against the request URL. */
    public static String a(String url, String next) {
        if (url == null) {
            return next;
        }
        try {
            return new URL(new URL(url), next).toString();
        } catch (MalformedURLException e) {
            return next;
        }
    }

    /** Marks the request as one that is never cached. */
    public void t() {
        setShouldCache(false);
    }

    /** Parses the network response. */
    public abstract Response<T> a(NetworkResponse response);

    /** Delivers an error to the caller. */
    public abstract void a(VolleyError error);

    /** Delivers a parsed result to the caller. */
    public abstract void a(T response);

    /** Points the request at a new URL (redirects). */
    public abstract void a(String url);

    /** Lets the request map a network error before it is delivered. */
    public VolleyError b(VolleyError error) {
        return error;
    }

    /** Body content type. */
    public String d() {
        return super.getBodyContentType();
    }

    /** Request headers. */
    public Map<String, String> f() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form parameters of the body, or null. */
    public Map<String, String> h() throws AuthFailureError {
        return null;
    }

    public Priority k() {
        return Priority.NORMAL;
    }

    /** Traffic stats tag. */
    public int o() {
        return 0;
    }

    /** The URL. */
    public String p() {
        return null;
    }

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = a(NetworkResponse.from(response));
        if (parsed == null) {
            return com.android.volley.Response.error(new ParseError(response));
        }
        return parsed.c == null ? com.android.volley.Response.success(parsed.a, parsed.b) : com.android.volley.Response.error(parsed.c);
    }

    @Override
    protected final com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError error) {
        return b(VolleyError.from(error));
    }

    @Override
    protected final void deliverResponse(T response) {
        a(response);
    }

    @Override
    public final void deliverError(com.android.volley.VolleyError error) {
        a(VolleyError.from(error));
    }

    @Override
    public String getUrl() {
        return p();
    }

    @Override
    public int getTrafficStatsTag() {
        return o();
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        try {
            return f();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        try {
            return h();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    public String getBodyContentType() {
        return d();
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        return com.android.volley.Request.Priority.valueOf(k().name());
    }

    @Override
    public com.android.volley.RetryPolicy getRetryPolicy() {
        return l != null ? l : super.getRetryPolicy();
    }

    /** Error for a response the request could not parse. */
    static final class ParseError extends VolleyError {
        ParseError(com.android.volley.NetworkResponse response) {
            super(NetworkResponse.from(response));
        }
    }
}
