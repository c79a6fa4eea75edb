package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.android.app.Status;

import app.agent.BaseAgent;
import signin.SsoLogoutListener;
import signin.SsoTokenRequest;

/** SSO token invalidation callback. */
class SsoLogoutCallback implements SsoLogoutListener {

    final UserSessionManager owner;

    /**
     * Create a new SSO token invalidation callback.
     */
    public SsoLogoutCallback(final UserSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSsoLogoutDone(final String newSsoToken) {
        Log.debugFormatted(logTag, tokenMessage,
                owner.userId, "<redacted>");
        owner.setSsoToken(newSsoToken);
    }

    @Override
    public void onSsoLogoutDone(final Status status) {
        switch (status.getStatusCode()) {
        case r0:
            // Clear the SSO token and request a new one.
            final String userId = owner.userId;
            Object[] messageArgs = {userId};
            Log.errorFormatted(logTag, logoutMessage, messageArgs);
            owner.setSsoToken(null);

            // Start the SSO token request.
            final SsoTokenFetchCallback ssoCb = new SsoTokenFetchCallback(owner);
            final SsoTokenRequest ssoRequest =
                new SsoTokenRequest(((BaseAgent) owner.agent).getGraphQLRepository(), ssoCb);
            ssoRequest.fetch();
            break;
        case s0:
            Log.warnFormatted(logTag, logMessageB, owner.userId);
            break;
        default:
            Log.errorFormatted(logTag, errorMessageA, owner.userId, status);
            break;
        }
    }

    /** Log tag. */
    static String logTag;
    /** Message when the SSO token is cleared and a new one is requested. */
    static String logoutMessage;
    /** Warning for the second handled status code. */
    static String logMessageB;
    /** Message for any other failure status. */
    static String errorMessageA;
    /** New SSO token. */
    static String tokenMessage;

    public static void initStrings(boolean noop) {
        if (noop)
            initStrings(false);

        errorMessageA = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
        logoutMessage = UserSessionManager.decodeString("");
        logMessageB = UserSessionManager.decodeString("");
        tokenMessage = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
