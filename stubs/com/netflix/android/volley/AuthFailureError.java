/* Stand-in for the maker's request-queue library (a Volley fork): the server refused the credentials. */
package com.netflix.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
