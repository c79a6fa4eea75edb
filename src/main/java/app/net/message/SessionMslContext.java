/*
 * Holds the parts of a message-security context, fixed at construction, and answers MslContext's
 * queries from them. The encoder context and formats get defaults when passed null, and factories
 * are looked up by scheme. The crypto context falls back to a DRM-backed one.
 */
package app.net.message;

import app.handler.KeyExchangeScheme;
import app.handler.KeyExchangeHandler;
import app.drm.error.MslSessionHolder;
import app.error.WidevineCryptoContext;
import app.manager.CryptoEngine;
import app.store.MslStore;
import com.netflix.msl.MslContext;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import msl.crypto.CryptoContext;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.entity.AuthFactory;
import msl.entity.EntityAuthData;
import msl.entity.EntityAuthScheme;
import time.Clock;

/** The message security context the token store's tokens are restored in, as SessionMslContextBuilder builds it. */
public class SessionMslContext extends MslContext {
    /**
     * Public and final: set once by the constructor and readable directly by other code.
     */
    public final Settings settings;
    public final Random random;
    public final CryptoContext cryptoContext;
    public final Clock clock;
    public final EntityAuthData entityAuthData;
    public final Map<EntityAuthScheme, AuthFactory> entityAuthFactories;
    public final Map<KeyExchangeScheme, KeyExchangeHandler> keyExchangeHandlers;
    public final MslStore store;
    public final EncoderContext encoderContext;
    public final Set<EncoderFormat> encoderFormats;

    public SessionMslContext(Settings settings, Random random, CryptoContext cryptoContext, Clock clock,
            EntityAuthData entityAuthData, Map<EntityAuthScheme, AuthFactory> entityAuthFactories,
            Map<KeyExchangeScheme, KeyExchangeHandler> keyExchangeHandlers, MslStore store, EncoderContext encoderContext,
            Set<EncoderFormat> encoderFormats) {
        this.settings = settings;
        this.random = random;
        this.cryptoContext = cryptoContext;
        this.clock = clock;
        this.entityAuthData = entityAuthData;
        this.entityAuthFactories = entityAuthFactories;
        this.keyExchangeHandlers = keyExchangeHandlers;
        this.store = store;
        // super. reaches MslContext's own default; the override below would return this field,
        // which is not yet set at this point.
        this.encoderContext = encoderContext != null ? encoderContext : super.getEncoderContext();
        // A null set becomes an empty immutable set, so this field never holds null.
        this.encoderFormats = encoderFormats != null ? encoderFormats : Collections.emptySet();
    }

    @Override
    public EncoderContext getEncoderContext() {
        return encoderContext;
    }

    @Override
    public AuthFactory getEntityAuthFactory(EntityAuthScheme scheme) {
        // An unregistered scheme gives null, as Map.get does for a missing key.
        return entityAuthFactories.get(scheme);
    }

    @Override
    public MslStore getMslStore() {
        return store;
    }

    /** Its own crypto context, else one on the app's DRM session (no keys are exchanged with the server). */
    @Override
    public CryptoContext getMslCryptoContext() {
        // Without a stored context, every call builds a new one instead of reusing an earlier one.
        return cryptoContext != null ? cryptoContext : new WidevineCryptoContext(new CryptoEngine(MslSessionHolder.getInstance()), null);
    }
}
