/* Stand-in for the maker's request-queue library (a Volley fork): an error status from the server. */
package com.netflix.android.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
