/*
 * Maps a Volley failure to a FlaggedStatusException in one pass: the first matching branch picks
 * the StatusCode, and the Volley error's message is carried along.
 */
package com.netflix.mediaclient.util;

import com.netflix.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.service.webclient.volley.ParsingException;
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError;

import app.lifecycle.FlaggedStatusException;

/** The status a failed request reports. */
public abstract class NetworkErrorUtils
{
    /** The code a request's error parsing gave, else a server or network failure by whether a response came back. */
    public static FlaggedStatusException toFlaggedStatus(final VolleyError error) {
        final StatusCode code;
        // Order matters: a status code the request already parsed wins over the generic server and
        // network split below.
        if (error instanceof StatusCodeError) {
            code = ((StatusCodeError) error).statusCode;
        } else if (error instanceof ParsingException) {
            // A parse failure is reported as an unexpected response whatever a holds.
            code = StatusCode.UNEXPECTED_RESPONSE;
        } else if (error.a != null) {
            code = StatusCode.SERVER_ERROR;
        } else {
            code = StatusCode.NETWORK_ERROR;
        }
        final FlaggedStatusException status = new FlaggedStatusException(code);
        // The message may be null when the Volley error has none.
        status.message = error.getMessage();
        return status;
    }
}
