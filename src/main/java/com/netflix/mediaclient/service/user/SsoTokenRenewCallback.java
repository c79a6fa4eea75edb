/*
 * Handles the answer to a renewal of the shared SSO token. A renewed token is logged without its
 * value and written through the owner. One failure code clears the stored token and starts a fresh
 * SSO token request, which SsoTokenFetchCallback answers; a second code only warns; every other
 * status is logged as a failure. The log texts live in static fields that initStrings fills when
 * the class loads.
 */
package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.android.app.Status;

import app.agent.BaseAgent;
import signin.SsoLogoutListener;
import signin.SsoTokenRequest;

/** Takes the outcome of renewing the SSO token the account's games share. */
class SsoTokenRenewCallback implements SsoLogoutListener {

    final UserSessionManager owner;

    /**
     * Create a new SSO token renewal callback.
     */
    public SsoTokenRenewCallback(final UserSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSsoLogoutDone(final String newSsoToken) {
        // A fixed placeholder is passed in place of the token, so the token's value never reaches
        // the log.
        Log.debugFormatted(logTag, newTokenMessage,
                owner.userId, "<redacted>");
        owner.setSsoToken(newSsoToken);
    }

    @Override
    public void onSsoLogoutDone(final Status status) {
        switch (status.getStatusCode()) {
        case r0:
            // Clear the SSO token and request a new one.
            Log.errorFormatted(logTag, tokenClearedMessage, owner.userId);
            // Clearing before the fetch leaves the store with no token if the fetch then fails,
            // since SsoTokenFetchCallback writes nothing on failure.
            owner.setSsoToken(null);

            // Start the SSO token request.
            final SsoTokenFetchCallback ssoCb = new SsoTokenFetchCallback(owner);
            final SsoTokenRequest ssoRequest =
                new SsoTokenRequest(((BaseAgent) owner.agent).getGraphQLRepository(), ssoCb);
            ssoRequest.fetch();
            break;
        case s0:
            Log.warnFormatted(logTag, warningMessage, owner.userId);
            break;
        default:
            Log.errorFormatted(logTag, failureMessage, owner.userId, status);
            break;
        }
    }

    /** Log tag. */
    static String logTag;
    /** Message when the SSO token is cleared and a new one is requested. */
    static String tokenClearedMessage;
    /** Warning for the second handled status code. */
    static String warningMessage;
    /** Message for any other failure status. */
    static String failureMessage;
    /** New SSO token. */
    static String newTokenMessage;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        failureMessage = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
        tokenClearedMessage = UserSessionManager.decodeString("");
        warningMessage = UserSessionManager.decodeString("");
        newTokenMessage = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
