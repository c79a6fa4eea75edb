/* Stand-in for the maker's message-security client library: an internal error of the library. */
package com.netflix.msl;

public class MslInternalException extends RuntimeException {
    public MslInternalException(String message) {
        super(message);
    }

    public MslInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
