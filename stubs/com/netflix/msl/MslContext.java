/*
 * Stand-in for the context of the maker's message-security client library: what the client knows of
 * this device (the app's MslClientContext), its encoder, the entity-authentication factories it holds and
 * the token store it is handed.
 */
package com.netflix.msl;

import app.store.MslStore;
import msl.crypto.CryptoContext;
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

    /** The store the tokens of this context's exchanges are kept in; a plain context keeps none. */
    public MslStore getMslStore() {
        return null;
    }

    /** The crypto context a master token the server issues is kept with; a plain context has none. */
    public CryptoContext getMslCryptoContext() {
        return null;
    }
}
