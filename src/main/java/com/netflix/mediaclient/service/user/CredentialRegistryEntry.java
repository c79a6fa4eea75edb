package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;

import crypto.UserCredential;
import util.ToStringHelper;

/** A entry in the credential registry. */
class CredentialRegistryEntry implements MSLUserCredentialRegistry {
    /** Token. */
    final String token;
    /** Crypto key. */
    final UserCredential cryptoKey;
    /** Fallback credential registry or <code>null</code> for none. */
    final MSLUserCredentialRegistry fallbackRegistry;

    /**
     * Create a new credential registry entry.
     *
     * @param token Token.
     * @param cryptoKey Crypto key.
     * @param fallbackRegistry Fallback credential registry.
     */
    public CredentialRegistryEntry(String token, UserCredential cryptoKey, MSLUserCredentialRegistry fallbackRegistry) {
        this.token = token;
        this.cryptoKey = cryptoKey;
        this.fallbackRegistry = fallbackRegistry;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public UserCredential getCredential() {
        return cryptoKey;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(toStringPrefix)
                            .append(token)
                            .append(tokenSeparator);
        return ToStringHelper.appendValue(builder,
                cryptoKey != null ? cryptoKey.getClass().getSimpleName() : unknownTypeName, '}');
    }

    /** Unknown type name. */
    static String unknownTypeName;
    /** Prefix for {@link #toString} method. */
    static String toStringPrefix;
    /** Separator between token and type in {@link #toString} method. */
    static String tokenSeparator;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        tokenSeparator = UserSessionManager.decodeString("");
        unknownTypeName = UserSessionManager.decodeString("");
        toStringPrefix = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
