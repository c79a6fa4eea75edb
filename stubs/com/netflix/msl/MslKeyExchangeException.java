/* Stand-in for the maker's message-security client library: a key exchange failed. */
package com.netflix.msl;

import app.error.MslErrorCode;

public class MslKeyExchangeException extends MslException {
    public MslKeyExchangeException(MslErrorCode error) {
        super(error);
    }

    public MslKeyExchangeException(MslErrorCode error, Throwable cause) {
        super(error, cause);
    }
}
