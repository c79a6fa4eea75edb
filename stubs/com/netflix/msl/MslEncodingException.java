/* Stand-in for the maker's message-security client library: encoded data could not be read. */
package com.netflix.msl;

import app.error.MslErrorCode;

public class MslEncodingException extends MslException {
    public MslEncodingException(MslErrorCode error, String message, Exception cause) {
        super(error, message, cause);
    }
}
