package com.netflix.mediaclient.service.user;

import android.content.Context;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;

import app.agent.AgentManager;
import app.agent.BaseAgent;
import crypto.UserCredential;
import app.manager.MslLicenseAgent;
import app.manager.SessionHolder;

/**
 * Represents a user authentication token.
 *
 */
public final class UserCredentialStore implements MSLUserCredentialRegistry {
    /** The application context. */
    public final Context context;
    /** The agent manager the session agent is looked up in. */
    public final AgentManager agentManager;
    /** The current user authentication token. */
    public String currentToken;
    /** Most recent crypto key, cleared when currentToken changes. */
    public UserCredential cachedCredential;

    /** Construct an empty credential. */
    public UserCredentialStore(final Context context, final AgentManager agentManager) {
        this.context = context;
        this.agentManager = agentManager;
    }

    @Override
    public final String getToken() {
        return currentToken;
    }

    /**
     * Update the currently active user authentication token. When the token changes, the cached
     * credential is cleared and the new token is persisted; a null token removes the persisted
     * token, and the empty value is not persisted.
     *
     * @param token authentication token, or null to remove the persisted token.
     */
    public final synchronized void setToken(String token) {
        boolean tokenChanging = true;
        if (currentToken != null)
            tokenChanging = !currentToken.equals(token);
        currentToken = token;
        if (tokenChanging) {
            // Clear the cached credential
            clearCachedCredential();
            if (token == null) {
                Log.warn(logTag, "");
                SharedPrefsUtils.removePref(context, tokenKey);
            } else if (!emptyValue.equals(token)) {
                SharedPrefsUtils.setStringPref(context, tokenKey, token);
            }
        }
    }

    @Override
    public final UserCredential getCredential() {
        // If the session agent is ready then return the most recently
        // cached crypto key.
        final SessionHolder sessionHolder =
                (SessionHolder) agentManager.getAgent(SessionHolder.class);
        final BaseAgent agent = (BaseAgent) sessionHolder;
        if (agent.isReady()) {
            return cachedCredential;
        }

        // If this token is not blank and it already has a cached session then
        // return the most recently cached crypto key. If the token has no
        // cached session return nothing.
        final String token = currentToken;
        if (StringUtils.isBlankString(token)) {
            Log.warn(logTag, noTokenMessage);
        } else if (!((MslLicenseAgent) sessionHolder).hasCachedSession(token)) {
            return null;
        } else {
            Log.debug(logTag, validatedMessage);
        }
        return cachedCredential;
    }

    /** Clears the cached crypto key credential. */
    public final synchronized void clearCachedCredential() {
        cachedCredential = null;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder(toStringPrefix)
            .append(currentToken)
            .append(toStringSeparator)
            .append(hashCode())
            .append(toStringSuffix);
        return builder.toString();
    }
    /** The log tag. */
    static String logTag;
    /** Empty value. */
    static String emptyValue;
    /** User authentication field token name. */
    static String tokenKey;
    /** Message for debug statement when a token is validated. */
    static String validatedMessage;
    /** Message for warning statement when the token is blank. */
    static String noTokenMessage;
    /** Prefix token to {@link #toString} method. */
    static String toStringPrefix;
    /** Token separator in {@link #toString} method. */
    static String toStringSeparator;
    /** Suffix token to {@link #toString} method. */
    static String toStringSuffix;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        tokenKey = UserSessionManager.decodeString("");
        noTokenMessage = UserSessionManager.decodeString("");
        toStringSuffix = UserSessionManager.decodeString("");
        toStringPrefix = UserSessionManager.decodeString("");
        toStringSeparator = UserSessionManager.decodeString("");
        validatedMessage = UserSessionManager.decodeString("");
        emptyValue = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
