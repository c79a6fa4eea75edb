/*
 * A Volley error for a reply that could not be parsed, made either from a message or from the
 * underlying cause.
 */
package com.netflix.mediaclient.service.webclient.volley;

import com.netflix.android.volley.VolleyError;

/** A reply that could not be read. */
public class ParseException extends VolleyError {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
