/*
 * Stand-in for the error class of the maker's request-queue library (a Volley fork): the served
 * com.android.volley.VolleyError with the fork's field a (the network response, if any).
 */
package com.netflix.android.volley;

public class VolleyError extends com.android.volley.VolleyError {
    public final NetworkResponse a;

    public VolleyError() {
        this.a = null;
    }

    public VolleyError(NetworkResponse response) {
        super(response);
        this.a = response;
    }

    public VolleyError(String message) {
        super(message);
        this.a = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        this.a = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.a = null;
    }

    /** The fork's form of an error raised by the served library; the cause and response are kept. */
    static VolleyError from(com.android.volley.VolleyError error) {
        if (error == null || error instanceof VolleyError) {
            return (VolleyError) error;
        }
        NetworkResponse response = NetworkResponse.from(error.networkResponse);
        if (error instanceof com.android.volley.AuthFailureError) {
            return new AuthFailureError(response);
        }
        if (error instanceof com.android.volley.ServerError && response != null) {
            return new ServerError(response);
        }
        VolleyError converted = response != null ? new VolleyError(response) : new VolleyError(error.getMessage(), error.getCause() != null ? error.getCause() : error);
        if (response != null && error.getCause() != null) {
            converted.initCause(error.getCause());
        }
        return converted;
    }
}
