/*
 * Stand-in for the context of the maker's message-security client library: what the client knows of
 * this device (the app's MslClientContext), its encoder and the entity-authentication factories it holds.
 */
package com.netflix.msl;

import msl.encoding.EncoderContext;
import msl.entity.AuthFactory;
import msl.entity.EntityAuthScheme;

public abstract class MslContext {
    private final EncoderContext encoderContext = new EncoderContext();

    /** The registered entity-authentication scheme of that name, or null. */
    public EntityAuthScheme getEntityAuthScheme(String name) {
        synchronized (EntityAuthScheme.schemesByName) {
            return (EntityAuthScheme) EntityAuthScheme.schemesByName.get(name);
        }
    }

    public EncoderContext getEncoderContext() {
        return encoderContext;
    }

    /** The factory that authenticates the scheme in this context; a plain context holds none. */
    public AuthFactory getEntityAuthFactory(EntityAuthScheme scheme) {
        return null;
    }
}
