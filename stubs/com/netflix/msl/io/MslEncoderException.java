/* Stand-in for the maker's message-security client library: an object could not be encoded or read. */
package com.netflix.msl.io;

public class MslEncoderException extends java.io.IOException {
    public MslEncoderException(String message) {
        super(message);
    }

    public MslEncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
