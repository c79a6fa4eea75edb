/* Stand-in for the maker's message-security client library: an entity could not be authenticated. */
package com.netflix.msl;

import app.error.MslErrorCode;
import msl.entity.EntityAuthData;

public class MslEntityAuthException extends MslException {
    public MslEntityAuthException(MslErrorCode error) {
        super(error);
    }

    public MslEntityAuthException(MslErrorCode error, String message) {
        super(error, message);
    }

    /** Names the authentication data that failed (kept only while no master token is named). */
    public MslEntityAuthException setEntityAuthenticationData(EntityAuthData authData) {
        setUserAuthData(authData);
        return this;
    }
}
