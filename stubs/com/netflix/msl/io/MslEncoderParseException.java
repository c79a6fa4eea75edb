/* Stand-in for the maker's message-security client library: encoded data could not be parsed. */
package com.netflix.msl.io;

public class MslEncoderParseException extends MslEncoderException {
    public MslEncoderParseException(String message) {
        super(message);
    }

    public MslEncoderParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
