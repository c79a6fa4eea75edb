package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import app.agent.BaseAgent;
import signin.SsoLogoutListener;
import signin.SsoTokenRequest;
import app.signin.TokenRequestHandler;

/**
 * The callback for SSO reads from the NGP Store.
 *
 */
class SsoStoreReadCallback implements NgpStoreApi.StoreReadCallback {
    final UserSessionManager owner;
    final long startTimeMillis;

    /**
     * Create a new SSO store read callback.
     */
    public SsoStoreReadCallback(final UserSessionManager owner, final long startTimeMillis) {
        this.owner = owner;
        this.startTimeMillis = startTimeMillis;
    }

    public boolean hasValidToken(final NgpStoreApi.NgpSsoStoreBlob store) {
        return store != null && !StringUtils.isBlankString(store.ssoToken);
    }

    public void onStoreRead(final NgpStoreApi.NgpSsoStoreBlob store) {
        final long millisSinceCall = System.currentTimeMillis() - startTimeMillis;
        Log.debugFormatted(logTag, readDoneMessage,
                owner.userId, millisSinceCall, store);

        // If the store contains an SSO token, issue a token request with it;
        // otherwise request a new SSO token.
        if (store != null && store.ssoToken != null) {
            Log.debugFormatted(logTag, tokenFoundMessage, owner.userId, "<redacted>");

            final SsoLogoutListener callback = new SsoTokenRenewCallback(owner);
            final TokenRequestHandler req =
                    new TokenRequestHandler(((BaseAgent) owner.agent).getGraphQLRepository(), store.ssoToken, callback);
            req.fetch();
        } else {
            // Fetch new SSO token
            Log.debugFormatted(logTag, noTokenMessage, owner.userId);

            final SsoTokenFetchCallback ssoCb = new SsoTokenFetchCallback(owner);
            final SsoTokenRequest ssoRequest = new SsoTokenRequest(((BaseAgent) owner.agent).getGraphQLRepository(), ssoCb);

            // Request a new SSO token.
            ssoRequest.fetch();
        }
    }

    /** Log tag. */
    static String logTag;
    /** Read SSO store result with existing SSO token. */
    static String tokenFoundMessage;
    /** SSO store read completion with elapsed time. */
    static String readDoneMessage;
    /** Read SSO store result with no SSO token. */
    static String noTokenMessage;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        tokenFoundMessage = UserSessionManager.decodeString("");
        readDoneMessage = UserSessionManager.decodeString("");
        noTokenMessage = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }

    @Override
    public boolean isResponseValid(Object store) {
        return hasValidToken((NgpStoreApi.NgpSsoStoreBlob) store);
    }

    @Override
    public void onNgpStoreReadDone(Object store) {
        onStoreRead((NgpStoreApi.NgpSsoStoreBlob) store);
    }
}
